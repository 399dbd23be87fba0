# Called by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aar,
# puts their classes into target/classes and runs aapt once for R and target/forfree.apk.
set -e
cd target
mkdir -p classes generated-sources/r
res=() packages=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
    # core 1.0.0's attrs repeat support-compat's; its R still comes from --extra-packages.
    [[ $dir == aar/androidx.core.core-1.0.0 ]] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
packages+=(androidx.core)
aapt package -f -m -J generated-sources/r -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F forfree.apk
