/*
 * Lists saved chat contacts, where tapping a row or its chat icon opens a WhatsApp chat, and the
 * delete icon removes the contact from the database after confirmation. The row tap delegates to
 * the chat icon. The chat handler strips "+" from the stored number and uses no area code. The
 * delete dialog removes the contact by id through DataBaseHelper, then calls
 * ChatsFragment.adapterAllChatContacts. Taps and dialog buttons advance the static
 * ConfigSettings.mCount that triggers MainActivity.mInterstitialAd.
 */
package com.zenteto.forfree.adapter;

import android.content.Context;
import android.content.DialogInterface;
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

import com.zenteto.forfree.ChatsFragment;
import com.zenteto.forfree.ConfigSettings;
import com.zenteto.forfree.MainActivity;
import com.zenteto.forfree.R;
import com.zenteto.forfree.database.DataBaseHelper;
import com.zenteto.forfree.module.Contact;

import java.util.Collections;
import java.util.List;

/**
 * Elements of mData are cast to Contact on bind, tap and delete, so only Contact objects may be
 * passed in.
 */
public class ContactChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context mContext;
    private List<Object> mData = Collections.emptyList();
    /**
     * A new helper is assigned on each confirmed delete rather than in the constructor, so the
     * field is null until the first delete.
     */
    private DataBaseHelper mDBHelper;
    Typeface lightTypeface, boldTypeface;


    // data is passed into the constructor
    public ContactChatAdapter(Context context, List<Object> data) {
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
                                .inflate(R.layout.contact_chat_view, parent, false);
                return new NativeExpressAdViewHolder(adMobRow);
            default:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_chat_view, parent, false);
                return new MenuItemViewHolder(menuItemLayoutView);

        }
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Valid only because every position reports MENU_ITEM_VIEW_TYPE.
        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        // Looks up ic_contact by name in the app package; a missing drawable yields id 0, which
        // getDrawable rejects with Resources.NotFoundException.
        int resourceId = mContext.getResources().getIdentifier("drawable/ic_contact", null, mContext.getPackageName());
        mContext.getResources().getDrawable(resourceId);

        menuItemHolder.name.setText(((Contact) mData.get(position)).getName());
        menuItemHolder.number.setText(((Contact) mData.get(position)).getNumber());
        menuItemHolder.send_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is counted before the chat is opened, so it still counts toward the
                // interstitial when opening fails.
                ConfigSettings.mCount++;
                if (ConfigSettings.mCount == ConfigSettings.nbShowInterstitial) {
                    MainActivity.mInterstitialAd.show();
                    ConfigSettings.mCount = 0;
                }
                // Any exception while opening the chat is caught and shown as a message.
                try {
                    // Every "+" is removed and nothing is prepended: "+33612345678" becomes
                    // "33612345678", while "0612345678" is passed unchanged.
                    MainActivity.openWhatsApp(mContext, ((Contact) mData.get(position)).getNumber().replaceAll("[+]", ""));
                } catch (Exception e) {
                    Toast.makeText(mContext, "Could not open the chat", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The row body delegates to the chat icon's handler.
        menuItemHolder.contactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuItemHolder.send_message.callOnClick();
            }
        });
        menuItemHolder.delete_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View customView = layoutInflater.inflate(R.layout.dailog_delete, null);
                TextView message = customView
                        .findViewById(R.id.messageDelete);
                // The confirmation text names the number of the item bound at this position.
                message.setText("Do you want delete " + ((Contact) mData.get(position)).getNumber());
                AlertDialog.Builder dialogBox = new AlertDialog.Builder(mContext);
                dialogBox.setTitle("Delete Contact");
                dialogBox.setView(customView);
                // Because the dialog is not cancelable, only Cancel or Delete can close it, and
                // both count toward the interstitial.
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
                        }
                );
                dialogBox.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigSettings.mCount++;
                        if (ConfigSettings.mCount == ConfigSettings.nbShowInterstitial) {
                            MainActivity.mInterstitialAd.show();
                            ConfigSettings.mCount = 0;
                        }
                        // The row is deleted by the id of the bound Contact, and
                        // ChatsFragment.adapterAllChatContacts is called afterwards. This adapter
                        // never changes mData or calls a notify method itself, so any update of
                        // the visible rows depends on that call.
                        mDBHelper = new DataBaseHelper(mContext);
                        mDBHelper.removeContactById(((Contact) mData.get(position)).getId());
                        ChatsFragment.adapterAllChatContacts(mContext);
                        Toast.makeText(mContext, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                    }
                });
                AlertDialog alertDialog = dialogBox.create();
                alertDialog.show();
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
        // No ad rows are ever produced by this adapter.
        return MENU_ITEM_VIEW_TYPE;
    }

    // stores and recycles views as they are scrolled off screen
    public class MenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView send_message, delete_contact;
        public TextView name, number;
        public LinearLayout contactItem;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            send_message = itemView.findViewById(R.id.openChat);
            delete_contact = itemView.findViewById(R.id.delete);
            name = itemView.findViewById(R.id.name);
            // The bold face is set once when the holder is created and stays on the view when the
            // holder is reused.
            name.setTypeface(boldTypeface);
            number = itemView.findViewById(R.id.num);
            contactItem = itemView.findViewById(R.id.contact_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The whole-item click reaches the listener only when one is registered, and it
            // carries the holder's current adapter position.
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
        // Replaces any earlier listener; null turns row callbacks off.
        this.mClickListener = itemClickListener;
    }

    // implemented to respond to row click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
