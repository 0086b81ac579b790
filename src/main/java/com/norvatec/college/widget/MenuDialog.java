/*
 * Shows a list menu in a dialog with an optional title row and an optional negative button, built
 * either directly or through the Builder. Item rows come from MenuAdapter, a RecyclerView adapter
 * holding Item entries. A row click goes from the adapter's listener to the dialog, which
 * dismisses itself and then passes the clicked position to the caller's item listener. The Builder
 * keeps its settings in a BuilderParam and applies them in create(), and show() makes sure
 * creation and display happen on the main thread. ItemViewHolder caches child views by id so that
 * repeated binds can skip the lookup.
 */
package com.norvatec.college.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.annotation.ArrayRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvatec.college.R;

import java.util.LinkedList;
import java.util.List;

public class MenuDialog extends Dialog {
    private MenuAdapter adapter = new MenuAdapter();
    private RecyclerView recyclerview;
    private TextView titleTv;
    private LinearLayout negativeLy;
    private TextView negativeTv;
    private DialogInterface.OnClickListener onItemListener;
    private LinearLayout titleLy;

    /**
     * Inflates the layout and wires up the adapter before any setter runs; every setter relies on
     * the views this constructor has found.
     */
    public MenuDialog(Activity context) {
        super(context, R.style.tip_dialog);
        setContentView(R.layout.dialog_menu);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleLy = (LinearLayout) findViewById(R.id.title_ly);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(adapter);
        // The adapter reports clicks with a null dialog. This listener dismisses first, then calls
        // the caller's listener with this dialog and the adapter position.
        adapter.setItemClickListener(new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
                if (onItemListener != null) {
                    onItemListener.onClick(MenuDialog.this, which);
                }
            }
        });

        negativeTv = (TextView) findViewById(R.id.negative_tv);
        negativeLy = (LinearLayout) findViewById(R.id.negative_ly);
    }

    /**
     * A null title hides the whole title row. Otherwise the icon is drawn to the left of the text,
     * and an icon id of 0 shows no drawable.
     */
    public void setTitle(@DrawableRes int icon, CharSequence title) {
        if (title != null) {
            titleLy.setVisibility(View.VISIBLE);
            titleTv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            titleTv.setText(title);
        } else {
            titleLy.setVisibility(View.GONE);
        }

    }

    public void setItems(CharSequence items[]) {
        setItems(null, items);
    }

    public void setItems(@ArrayRes int itemsId) {
        CharSequence items[] = getContext().getResources().getTextArray(itemsId);
        setItems(null, items);
    }

    public void setItems(int itemsIcon[], @ArrayRes int itemsId) {
        CharSequence items[] = getContext().getResources().getTextArray(itemsId);
        setItems(itemsIcon, items);
    }

    /**
     * Appends to the items already in the adapter rather than replacing them, so two calls show
     * both lists. Without an icon array each item gets icon 0, which means no drawable. With
     * icons, the two arrays must be the same length, or a RuntimeException is thrown before any
     * item is added.
     */
    public void setItems(int itemsIcon[], CharSequence items[]) {
        if (itemsIcon == null) {
            for (CharSequence item : items) {
                adapter.addItem(0, item);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (itemsIcon.length != items.length) {
                throw new RuntimeException("icons.size != items.size  ");
            }
            for (int i = 0; i < items.length; i++) {
                CharSequence item = items[i];
                adapter.addItem(itemsIcon[i], item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies one gravity to the title row, to every item row at its next bind, and to the
     * negative row. notifyDataSetChanged rebinds the rows so that the new gravity takes effect on
     * rows already shown.
     */
    public void setGravity(int gravity) {
        titleLy.setGravity(gravity);
        adapter.setGravity(gravity);
        adapter.notifyDataSetChanged();
        negativeLy.setGravity(gravity);
    }

    public void setOnItemClickLitener(DialogInterface.OnClickListener itemClickListener) {
        this.onItemListener = itemClickListener;
    }


    /**
     * A null label hides the negative row. On click the dialog dismisses itself, then the listener
     * receives this dialog and the id of the clicked text view as which, not an item position.
     */
    public void setNegativeBtn(CharSequence btn, final OnClickListener onClickListener) {
        if (btn != null) {
            negativeLy.setVisibility(View.VISIBLE);
            negativeTv.setText(btn);
            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onClickListener != null) {
                        onClickListener.onClick(MenuDialog.this, v.getId());
                    }
                }
            });
        } else {
            negativeLy.setVisibility(View.GONE);
        }
    }

    /**
     * Holds rows in insertion order. Callers must call notifyDataSetChanged themselves after
     * addItem or clear.
     */
    private static class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<Item> items = new LinkedList<>();
        OnClickListener itemClickListener;
        int gravity = Gravity.CENTER;

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setItemClickListener(OnClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_menu, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            Item item = items.get(position);
            // A new listener is set on each bind and reads the holder's adapter position only at
            // click time, so a row that is recycled to another position reports its new index.
            viewHolder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(null, holder.getAdapterPosition());
                    }
                }
            });

            TextView itemMenu = viewHolder.findViewById(R.id.dialog_menu_item);
            ((LinearLayout) itemMenu.getParent()).setGravity(gravity);
            itemMenu.setText(item.text);
            itemMenu.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        }

        public void addItem(int icon, CharSequence text) {
            items.add(new Item(icon, text));
        }

        public void clear() {
            items.clear();
        }


        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static class Item {
        int icon;
        CharSequence text;

        public Item(int icon, CharSequence text) {
            this.icon = icon;
            this.text = text;
        }

    }

    /**
     * Holds the Builder's settings until create() runs; gravity defaults to centre and
     * canceledOnTouchOutside defaults to true.
     */
    private static class BuilderParam {
        int gravity = Gravity.CENTER;
        Activity context;
        int titleIcon;
        CharSequence title;
        int[] itemIcons;
        CharSequence[] items;
        CharSequence negativeBtn;
        OnClickListener negativeBtnListener = null;
        OnClickListener itemClickListener = null;
        DialogInterface.OnCancelListener onCancelListener = null;
        DialogInterface.OnDismissListener onDismissListener = null;
        boolean canceledOnTouchOutside = true;

        public BuilderParam(Activity context) {
            this.context = context;
        }
    }

    public static class Builder {
        BuilderParam builderParam;

        public static Builder newInstance(Activity context) {
            return new Builder(context);
        }

        public Builder(Activity context) {
            this.builderParam = new BuilderParam(context);
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            builderParam.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            builderParam.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            builderParam.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setItems(CharSequence items[]) {
            builderParam.items = items;
            return this;
        }

        public Builder setItems(@ArrayRes int itemsId) {
            CharSequence items[] = builderParam.context.getResources().getTextArray(itemsId);
            builderParam.items = items;
            return this;
        }

        public Builder setItems(int itemsIcon[], @ArrayRes int itemsId) {
            CharSequence items[] = builderParam.context.getResources().getTextArray(itemsId);
            builderParam.itemIcons = itemsIcon;
            builderParam.items = items;
            return this;
        }

        public Builder setItems(int itemsIcon[], CharSequence items[]) {
            builderParam.itemIcons = itemsIcon;
            builderParam.items = items;
            return this;
        }

        public Builder setOnItemClickListenter(OnClickListener onClickListener) {
            builderParam.itemClickListener = onClickListener;
            return this;
        }

        public Builder setNegativeBtn(CharSequence btn, OnClickListener onClickListener) {
            builderParam.negativeBtn = btn;
            builderParam.negativeBtnListener = onClickListener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            builderParam.title = title;
            return this;
        }

        public MenuDialog getDialog() {
            return create();
        }

        /**
         * setGravity runs last, so its notifyDataSetChanged rebinds the rows after the items have
         * been added. canceledOnTouchOutside also drives setCancelable, so false blocks the back
         * key as well as outside touches.
         */
        public MenuDialog create() {
            final MenuDialog menuDialog = new MenuDialog(builderParam.context);
            menuDialog.setTitle(builderParam.titleIcon, builderParam.title);
            menuDialog.setItems(builderParam.itemIcons, builderParam.items);
            menuDialog.setCanceledOnTouchOutside(builderParam.canceledOnTouchOutside);
            menuDialog.setCancelable(builderParam.canceledOnTouchOutside);
            menuDialog.setOnDismissListener(builderParam.onDismissListener);
            menuDialog.setOnCancelListener(builderParam.onCancelListener);
            menuDialog.setOnItemClickLitener(builderParam.itemClickListener);
            menuDialog.setNegativeBtn(builderParam.negativeBtn, builderParam.negativeBtnListener);
            menuDialog.setGravity(builderParam.gravity);
            return menuDialog;
        }

        /**
         * Creates a new dialog on every call. Off the main thread, creation and display are posted
         * through the Activity's runOnUiThread; only exceptions thrown on the calling thread are
         * caught and printed, not ones raised inside the posted Runnable.
         */
        public void show() {
            try {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    builderParam.context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            create().show();
                        }
                    });
                } else {
                    create().show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private View convertView;

        public ItemViewHolder(View convertView) {
            super(convertView);
            this.convertView = convertView;
        }

        public Context getContext() {
            return convertView.getContext();
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findViewById(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }
    }
}
