/*
 * Dialog that lists ActionItems as a vertical list of titles. A tap on a row sends that item's
 * action id and title to the listener, then dismisses the dialog. init sets the layout and an
 * adapter that starts with an empty list. setMenus replaces that list and notifies the adapter to
 * redraw. The title view always stays visible, the setTitle overloads only change its text, and a
 * touch outside closes the dialog.
 */
package com.norsatra.delivery.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.base.ui.ActionItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <b>类说明</b>
 * <p>
 * 弹出菜单
 * </p>
 *
 */
public class PopMenuDialog extends Dialog {

    private TextView txtTitle;
    private ListView lvActionItems;
    private ActionItemAdapter adapter;
    private OnActionItemClickListener mClickListener;

    public PopMenuDialog(Context context) {
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    public PopMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init() {
        this.setContentView(R.layout.popmenu_dialog);
        setCanceledOnTouchOutside(true);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        lvActionItems = (ListView) findViewById(R.id.lv_actionitems);
        // Both constructors reach here with adapter still null, so the list always starts empty
        // until setMenus is called.
        if (adapter == null) {
            adapter = new ActionItemAdapter(getContext(), new ArrayList<ActionItem>());
        }
        lvActionItems.setAdapter(adapter);
        lvActionItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped item from the adapter, so the id passed on is the item's action
                // id, not its row position.
                ActionItem item = (ActionItem) parent.getItemAtPosition(position);
                if (mClickListener != null)
                    mClickListener.onActionItemClick(item.getActionId(), item.getTitle());
                // Dismisses after the listener returns, and also when no listener is set.
                dismiss();
            }
        });
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * 设置标题
     *
     * @param resid
     */
    @Override
    public void setTitle(int resid) {
        // Overrides Dialog.setTitle(int) because the window title feature is removed; the resource
        // text goes into the layout's own title view.
        txtTitle.setText(resid);
    }

    /**
     * 设置弹出框菜单
     *
     * @param actionItems
     */
    public void setMenus(List<ActionItem> actionItems) {
        // The given list is kept by reference, and the adapter is notified so the rows redraw at
        // once.
        adapter.setActionItems(actionItems);
    }

    /**
     * 点击事件
     *
     * @param mClickListener
     */
    public void setmClickListener(OnActionItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public void setMenus(ActionItem[] actionItems) {
        // The fixed-size list that Arrays.asList returns still reads through to the array, so
        // changes to the array appear after the next redraw.
        this.setMenus(Arrays.asList(actionItems));
    }


    public interface OnActionItemClickListener {
        public void onActionItemClick(int actionId, String title);
    }

    public class ActionItemAdapter extends BaseAdapter {
        List<ActionItem> actionItems = new ArrayList<ActionItem>();
        Context mContext;

        public ActionItemAdapter(Context mContext, List<ActionItem> actionItems) {
            this.mContext = mContext;
            this.actionItems = actionItems;
        }

        public void setActionItems(List<ActionItem> actionItems) {
            this.actionItems = actionItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return actionItems.size();
        }

        @Override
        public ActionItem getItem(int position) {
            return actionItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the row id; nothing here relies on ids being stable.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row view for each call without reusing convertView, using the list's
            // row layout, which differs from the grid's.
            View view = LayoutInflater.from(mContext).inflate(R.layout.action_item, null);
            TextView tvMenu = (TextView) view.findViewById(R.id.tv_menu);
            tvMenu.setText(getItem(position).getTitle());
            return view;
        }
    }
}
