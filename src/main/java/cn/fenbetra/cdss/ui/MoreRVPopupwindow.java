/*
 * Popup that lists strings in a RecyclerView above an anchor view. showBottom stores the list,
 * builds a fresh adapter, measures the content and places it through showUp2. Each row shows one
 * string, with a divider on every row but the last. Tapping a row sends its index to the optional
 * listener and dismisses the popup. The popup and the adapter hold the same list reference, so
 * notifidataChange refreshes the rows after the caller edits that list.
 */
package cn.fenbetra.cdss.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fenbetra.cdss.R;
import cn.fenbetra.cdss.interfaces.OnItemClickListener;

import java.util.List;

public class MoreRVPopupwindow extends PopupWindow {

    private Context context;
    private View view,mViewBlank1,mViewBlank2;
    private RecyclerView mRV;
    private int popupWidth, popupHeight;
    private OnSelectedItemListener onSelectedItemListener;
    private RVAdapter mAdapter;
    private static final String TAG = "MorePopupwindow";

    /**
     * Read by bindView in the view holder, while the adapter counts rows from its own field; after
     * showBottom both refer to the same list.
     */
    private List<String> datas;

    public MoreRVPopupwindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.more_rv_layout, null);
        setContentView(view);

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(false);

        initView(view);
    }

    private void initView(View view) {
        mViewBlank1 = view.findViewById(R.id.more_View_Blank1);
        mViewBlank2 = view.findViewById(R.id.more_View_Blank2);
        mRV = view.findViewById(R.id.more_rv_RecyclerView);
        setListener();
    }

    private void setListener() {
        mViewBlank1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mViewBlank2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The layout manager is set once here, but a new adapter is attached on every showBottom.
        mRV.setLayoutManager(new LinearLayoutManager(context));
    }

    public void showBottom(View viewRoot, List<String> datas) {
        this.datas = datas;
        // A new adapter is created on each call, so notifidataChange needs showBottom to have run
        // first or mAdapter is null.
        mAdapter = new RVAdapter(datas);
        mRV.setAdapter(mAdapter);
        // Measured after the adapter is attached; only the width is kept for centring, because
        // showUp2 replaces the height.
        view.measure(0, 0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
        int[] location = new int[2];
        viewRoot.getLocationOnScreen(location);
        showUp2(viewRoot);
    }

    public void showUp2(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Uses the anchor's height as the height of one row, estimating the popup height as rows ×
        // anchor height. Example: anchor at y=900 and 50 tall with 3 items gives y=900−150−20=730.
        // Requires datas to be set by showBottom first.
        popupHeight = v.getHeight();
        Log.e(TAG, location[0]+"-"+location[1]+"-showUp2: "+popupWidth+"-"+popupHeight);
        showAtLocation(v, Gravity.NO_GRAVITY,
                location[0] + v.getWidth() / 2 - popupWidth / 2,
                location[1] - datas.size()*popupHeight - 20);
    }

    public void setOnSelectedItemListener(OnSelectedItemListener onSelectedItemListener) {
        this.onSelectedItemListener = onSelectedItemListener;
    }

    private class RVAdapter extends RecyclerView.Adapter {

        private List<String> datas;

        public RVAdapter(List<String> datas) {
            this.datas = datas;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RVViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.item_more_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RVViewHolder) {
                ((RVViewHolder) holder).bindView(position);
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            return datas == null ? 0 : datas.size();
        }
    }

    public void notifidataChange(){
        mAdapter.notifyDataSetChanged();
    }

    private class RVViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;
        private View viewDivider;


        public RVViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.item_more_tv_title);
            viewDivider = itemView.findViewById(R.id.item_more_view_divider);
        }

        private void bindView(final int position) {
            tv.setText(datas.get(position));
            // Example: with 3 items, rows 0 and 1 show the divider and row 2 hides it.
            viewDivider.setVisibility(position < datas.size() - 1 ? View.VISIBLE : View.GONE);
            // The listener is replaced on every bind, so a recycled row reports its current
            // position.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSelectedItemListener != null) {
                        onSelectedItemListener.onItemClick(position);
                    }
                    if (isShowing()) dismiss();
                }
            });
        }
    }

    /**
     * Has no members of its own; callers subclass it and supply onItemClick, which receives the
     * tapped row's index.
     */
    public static abstract class OnSelectedItemListener implements OnItemClickListener {

    }
}
