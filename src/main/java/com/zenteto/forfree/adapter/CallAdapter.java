/*
 * Shows recent-call entries as rows, and a tap on a row, its message icon or its call icon opens a
 * WhatsApp chat for that entry's number. All three tap targets end in the send_message handler.
 * That handler builds an international number from the shared MainActivity.codeArea. While that
 * code is still null, it instead asks for a country code in a dialog and saves the choice to
 * MainActivity.prefs and MainActivity.codeArea. Each handled tap and dialog button also advances
 * the static ConfigSettings.mCount counter, which decides when MainActivity.mInterstitialAd is
 * shown.
 */
package com.zenteto.forfree.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.zenteto.forfree.module.CallClass;
import com.hbb20.CountryCodePicker;

import java.util.Collections;
import java.util.List;

/**
 * Items in mData are held as Object and cast to CallClass on every bind and tap, so any other
 * element type throws ClassCastException.
 */
public class CallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType only ever returns MENU_ITEM_VIEW_TYPE, so onCreateViewHolder always takes
     * its default branch and builds a MenuItemViewHolder.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;
    private List<Object> mData = Collections.emptyList();
    Typeface lightTypeface, boldTypeface;
    /**
     * Holds the picked country code with a leading "+" between its creation in the Confirm handler
     * and the two strip-and-store steps that follow.
     */
    String codeAreaString;
    int codeAreaStringPosition;


    // data is passed into the constructor
    public CallAdapter(Context context, List<Object> data) {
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
                View adMobRow =
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.recent_call_view, parent, false);
                return new NativeExpressAdViewHolder(adMobRow);
            default:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_call_view, parent, false);
                return new MenuItemViewHolder(menuItemLayoutView);

        }
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // This cast holds because every position reports the menu-item type; a
        // NativeExpressAdViewHolder reaching here would throw ClassCastException.
        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        // binds the data to the TextView in each row
        menuItemHolder.number.setText(((CallClass) mData.get(position)).getName());
        // Concatenating with "" hands setText a String whatever getDate returns; if getDate
        // returns an int, setText(int) would otherwise look it up as a string resource id.
        menuItemHolder.time.setText(((CallClass) mData.get(position)).getDate() + "");
        // The row body and the call icon both delegate to send_message, so one handler serves all
        // three tap targets.
        menuItemHolder.contactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuItemHolder.send_message.callOnClick();
            }
        });
        menuItemHolder.callMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuItemHolder.send_message.callOnClick();
            }
        });
        menuItemHolder.send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null code means no country has been picked yet. In that case this tap only
                // opens the picker dialog, and the user must tap again after confirming to reach
                // the chat.
                if (MainActivity.codeArea != null) {
                    // The counter is static and also bumped by the other adapters and both dialog
                    // buttons. With nbShowInterstitial at 3, the third counted tap shows the
                    // interstitial and resets the count to 0.
                    ConfigSettings.mCount++;
                    if (ConfigSettings.mCount == ConfigSettings.nbShowInterstitial) {
                        MainActivity.mInterstitialAd.show();
                        ConfigSettings.mCount = 0;
                    }
                    String phoneNumber = ((CallClass) mData.get(position)).getNumber();
                    Log.i("numberPhoneAdapter", phoneNumber );
                    // A number with neither "+" nor a leading zero is treated as local and gets
                    // the stored code prepended: code "33" plus "612345678" gives "33612345678".
                    if (!phoneNumber.startsWith("+") && !phoneNumber.startsWith("0") && !phoneNumber.startsWith("00")) {
                        MainActivity.openWhatsApp(mContext, MainActivity.codeArea + phoneNumber);
                    } else {
                        // "00" is tested before "0" because every "00" number also starts with
                        // "0". For example, "+33612345678" loses every "+" and becomes
                        // "33612345678", "0033612345678" loses two zeros and becomes
                        // "33612345678", and "0612345678" loses one zero and gains the code, again
                        // giving "33612345678".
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
                    // Because the dialog is not cancelable, it can only be left through Cancel or
                    // Confirm, and both buttons count toward the interstitial.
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
                            // A "+" is prefixed and then stripped before storage, so prefs and
                            // MainActivity.codeArea both hold bare digits such as "33".
                            codeAreaString = "+" + number_code.getSelectedCountryCode();
                            editor.putString("codeArea", codeAreaString.replaceAll("[+]", ""));
                            // commit writes synchronously, and the country name goes out in a
                            // second commit on the same editor.
                            editor.commit();
                            editor.putString("codeAreaCountry", number_code.getSelectedCountryName());
                            editor.commit();
                            // Setting the static field right after saving lets the next tap take
                            // the direct-chat branch without rereading prefs.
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
        return MENU_ITEM_VIEW_TYPE;
    }

    // stores and recycles views as they are scrolled off screen
    public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView send_message, callMessage;
        public TextView number, time;
        public LinearLayout contactItem;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            send_message = itemView.findViewById(R.id.send1);
            callMessage = itemView.findViewById(R.id.send2);
            number = itemView.findViewById(R.id.num);
            time = itemView.findViewById(R.id.time);
            contactItem = itemView.findViewById(R.id.contact_item);
            // A tap on the whole item view reports the holder's current adapter position to the
            // registered ItemClickListener, if one is set.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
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
        // Replaces any earlier listener; passing null turns the row callback off.
        this.mClickListener = itemClickListener;
    }

    // implemented to respond to row click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
