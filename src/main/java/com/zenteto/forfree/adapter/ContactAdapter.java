/*
 * Lists phone contacts as rows, and a tap on a row or its send icon opens a WhatsApp chat for that
 * contact's number. The row tap delegates to the send icon, whose handler normalises the number
 * against the shared MainActivity.codeArea. If no code is stored yet, the handler asks for a
 * country in a dialog and stores it in MainActivity.prefs and MainActivity.codeArea. Each handled
 * tap and dialog button advances the static ConfigSettings.mCount, which triggers
 * MainActivity.mInterstitialAd when it reaches nbShowInterstitial.
 */
package com.zenteto.forfree.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenteto.forfree.ConfigSettings;
import com.zenteto.forfree.MainActivity;
import com.zenteto.forfree.R;
import com.zenteto.forfree.module.SimpleContact;
import com.hbb20.CountryCodePicker;

import java.util.Collections;
import java.util.List;

/**
 * Every element of mData is cast to SimpleContact when bound or tapped, so the list must hold only
 * that type.
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;
    /**
     * The constructor stores the caller's list by reference, so the caller's later changes appear
     * after a notify call on this adapter.
     */
    private List<Object> mData = Collections.emptyList();
    Typeface lightTypeface, boldTypeface;
    String codeAreaString;
    int codeAreaStringPosition;


    // data is passed into the constructor
    public ContactAdapter(Context context, List<Object> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        lightTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Lt.otf");
        boldTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Bold.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                // The ad type inflates the same contact_view layout, but it is never requested
                // because getItemViewType reports only the menu-item type.
                View adMobRow =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.contact_view, parent, false);
                return new NativeExpressAdViewHolder(adMobRow);
            default:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_view, parent, false);
                return new MenuItemViewHolder(menuItemLayoutView);

        }
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast relies on getItemViewType always returning MENU_ITEM_VIEW_TYPE.
        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        // Resolves the ic_contact drawable by name in the app's own package; getIdentifier returns
        // 0 when no such drawable exists, and getDrawable then throws Resources.NotFoundException.
        int resourceId = mContext.getResources().getIdentifier("drawable/ic_contact", null, mContext.getPackageName());
        mContext.getResources().getDrawable(resourceId);

        menuItemHolder.name.setText(((SimpleContact) mData.get(position)).getName());
        menuItemHolder.number.setText(((SimpleContact) mData.get(position)).getNumber());
        // The row delegates to send_message, so both tap targets share one handler.
        menuItemHolder.contactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuItemHolder.send_message.callOnClick();
            }
        });

        menuItemHolder.send_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With no stored code, the tap only shows the country dialog, and a second tap is
                // needed to open the chat.
                if (MainActivity.codeArea != null) {
                    // The count is shared through ConfigSettings with the other adapters. With
                    // nbShowInterstitial at 5, the fifth counted action shows the ad and resets
                    // the count to 0.
                    ConfigSettings.mCount++;
                    if (ConfigSettings.mCount == ConfigSettings.nbShowInterstitial) {
                        MainActivity.mInterstitialAd.show();
                        ConfigSettings.mCount = 0;
                    }
                    String phoneNumber = ((SimpleContact) mData.get(position)).getNumber();
                    // A number starting with neither "+" nor "0" gets the code prepended: code
                    // "44" and "7700123456" give "447700123456".
                    if (!phoneNumber.startsWith("+") && !phoneNumber.startsWith("0") && !phoneNumber.startsWith("00")) {
                        MainActivity.openWhatsApp(mContext, MainActivity.codeArea + phoneNumber);
                    } else {
                        // "+" is checked first, then "00" before "0". For example, "+447700123456"
                        // becomes "447700123456", "00447700123456" becomes "447700123456", and
                        // "07700123456" becomes "44" + "7700123456".
                        if (phoneNumber.startsWith("+")) {
                            MainActivity.openWhatsApp(mContext, phoneNumber.replaceAll("[+]", ""));
                        } else if (phoneNumber.startsWith("00")) {
                            MainActivity.openWhatsApp(mContext, phoneNumber.replaceFirst("[0]", "").replaceFirst("[0]", ""));
                        } else if (phoneNumber.startsWith("0")) {
                            MainActivity.openWhatsApp(mContext, MainActivity.codeArea + phoneNumber.replaceFirst("[0]", ""));
                        }
                    }
                } else {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View customView = inflater.inflate(R.layout.dailog_code_area, null);
                    CountryCodePicker number_code = customView
                            .findViewById(R.id.spinner2);
                    AlertDialog.Builder dialogBox = new AlertDialog.Builder(mContext);
                    dialogBox.setTitle("Select your area code");
                    dialogBox.setView(customView);
                    // Because the dialog cannot be dismissed by back or an outside tap, one of the
                    // two counting buttons is always used to close it.
                    dialogBox.setCancelable(false);
                    dialogBox.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ConfigSettings.mCount++;
                                    if (ConfigSettings.mCount == ConfigSettings.nbShowInterstitial) {
                                        MainActivity.mInterstitialAd.show();
                                        ConfigSettings.mCount = 0;
                                    }
                                }
                            });
                    dialogBox.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ConfigSettings.mCount++;
                            if (ConfigSettings.mCount == ConfigSettings.nbShowInterstitial) {
                                MainActivity.mInterstitialAd.show();
                                ConfigSettings.mCount = 0;
                            }
                            SharedPreferences.Editor editor = MainActivity.prefs.edit();
                            // The picked code gets a "+" that is removed again before storage, so
                            // the stored "codeArea" holds digits only, matching how the handler
                            // above concatenates it.
                            codeAreaString = "+" + number_code.getSelectedCountryCode();
                            editor.putString("codeArea", codeAreaString.replaceAll("[+]", ""));
                            // Each commit is a synchronous write; the country name is saved in a
                            // second commit.
                            editor.commit();
                            editor.putString("codeAreaCountry", number_code.getSelectedCountryName());
                            editor.commit();
                            // Updating the static field makes the next tap in this session take
                            // the direct-chat branch.
                            MainActivity.codeArea = codeAreaString.replaceAll("[+]", "");
                            MainActivity.codeAreaCountry = number_code.getSelectedCountryName();
                            Toast.makeText(mContext, "Area code added successfully", Toast.LENGTH_SHORT).show();
                        }
                    });
                    AlertDialog alertDialog = dialogBox.create();
                    alertDialog.show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        // No position is ever reported as an ad row.
        return MENU_ITEM_VIEW_TYPE;
    }

    // stores and recycles views as they are scrolled off screen
    public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView send_message;
        public TextView name, number;
        public LinearLayout contactItem;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            send_message = itemView.findViewById(R.id.send);
            name = itemView.findViewById(R.id.name);
            // The bold face is applied once per created holder, and it stays on the view when the
            // holder is reused for other positions.
            name.setTypeface(boldTypeface);
            number = itemView.findViewById(R.id.num);
            contactItem = itemView.findViewById(R.id.contact_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap on the whole item view is forwarded with the holder's current adapter position
            // only when a listener has been registered.
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {

        NativeExpressAdViewHolder(View view) {
            super(view);

        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Replaces any previous listener; null disables the row callback.
        this.mClickListener = itemClickListener;
    }

    // implemented to respond to row click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
