/*
 * Dialog that shows a list of ActionItems as a grid of titles. A tap on a cell reports that item's
 * action id and title to the listener, then dismisses the dialog. init sets the layout, the column
 * count and an adapter that starts with an empty list. setMenus swaps the adapter's list and
 * notifies it, so the grid redraws with the new items. The title row collapses when the title is
 * empty, and a touch outside closes the dialog.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.base.ui.ActionItem;
import com.norsatra.delivery.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopGridMenuDialog extends Dialog {

    private TextView txtTitle;
    private GridView gvActionItems;
    private LinearLayout lyTitle;

    private ActionItemAdapter adapter;
    private OnGridItemClickListener mClickListener;
    /**
     * Field initializers run before the constructor calls init, so init sees 3 columns unless
     * setColumns changes it later.
     */
    private int columns = DEFAULT_COLUMNS;
    public static final int DEFAULT_COLUMNS = 3;

    public PopGridMenuDialog(Context context) {
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    public PopGridMenuDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init() {
        this.setContentView(R.layout.popgridmenu_dialog);
        setCanceledOnTouchOutside(true);

        lyTitle = (LinearLayout) findViewById(R.id.ly_title);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        gvActionItems = (GridView) findViewById(R.id.gridView);
        gvActionItems.setNumColumns(columns);
        // Both constructors reach this check with adapter still null, so a fresh empty adapter is
        // created here.
        if (adapter == null) {
            adapter = new ActionItemAdapter(getContext(), new ArrayList<ActionItem>());
        }
        gvActionItems.setAdapter(adapter);
        gvActionItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The cast holds because the adapter's getItem returns ActionItem.
                ActionItem item = (ActionItem) parent.getItemAtPosition(position);
                if(mClickListener!=null)
                    mClickListener.onGridItemClick(item.getActionId(), item.getTitle());
                // Unlike the message dialogs, this one calls the listener first and dismisses
                // afterwards, and it dismisses even with no listener set.
                dismiss();
            }
        });
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        // When Util.isEmpty reports the title as empty, the whole title row disappears instead of
        // showing blank text.
        if (Util.isEmpty(title)) {
            lyTitle.setVisibility(View.GONE);
        } else {
            lyTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
        }
    }

    public void setColumns(int columns) {
        this.columns = columns;
        // Applies at once to the grid. For example, 6 items with 4 columns fill one row of 4 and a
        // second row of 2.
        gvActionItems.setNumColumns(this.columns);
    }

    /**
     * 设置弹出框菜单
     * @param actionItems
     */
    public void setMenus(List<ActionItem> actionItems) {
        // The adapter keeps the caller's list reference without copying it, so later edits to that
        // list show on the next redraw.
        adapter.setActionItems(actionItems);
    }

    /**
     * 点击事件
     * @param mClickListener
     */
    public void setmClickListener(OnGridItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public void setMenus(ActionItem[] actionItems) {
        // Arrays.asList wraps the array in a fixed-size list backed by it, with no copy.
        this.setMenus(Arrays.asList(actionItems));
    }

    public interface OnGridItemClickListener {
        public void onGridItemClick(int actionId, String title);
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
            // The id is just the position, which the click handler ignores; it reads the item
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new cell and never reuses convertView, so the cost grows with
            // the number of cells drawn.
            View view = LayoutInflater.from(mContext).inflate(R.layout.action_grid_item, null);
            TextView tvMenu = (TextView) view.findViewById(R.id.tv_menu);
            tvMenu.setText(getItem(position).getTitle());
            return view;
        }
    }
}
