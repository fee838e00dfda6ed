/*
 * Gives every fragment one fixed setup sequence: it inflates the layout that getLayoutId names,
 * then runs initBeforeDatas, initViews and setListeners in that order before handing the view
 * back. mContext is filled in onAttach and filled again in onCreateView if it is still null, so
 * all three hooks can use it.
 */
package cn.fenbetra.baselibrary;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：inflate(getLayoutId()) → initBeforeDatas → initViews(view) → setListeners
 */
public abstract class BaseFragment extends Fragment {
    /** 宿主 Activity */
    protected Context mContext;
    /**
     * Paging state that subclasses read and advance themselves; the first page is numbered 1, not
     * 0.
     */
    protected int page = 1;
    protected int pageSize = 10;
    /** 刷新/加载结束的延时（毫秒） */
    protected int refreshTime = 500;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Prefers the host activity and uses the attach context only when getActivity returns
        // null, so mContext is an Activity whenever one is available.
        mContext = getActivity() != null ? getActivity() : context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false as attachToRoot means the view is not yet inside container while the hooks
        // below run; the fragment manager adds it after it is returned.
        View view = inflater.inflate(getLayoutId(), container, false);
        if (mContext == null) {
            mContext = getActivity();
        }
        // initBeforeDatas runs before initViews, so fields it sets can be used while the views are
        // set up, and listeners are wired only after the views exist.
        initBeforeDatas();
        initViews(view);
        setListeners();
        return view;
    }

    public abstract int getLayoutId();

    public abstract void initBeforeDatas();

    public abstract void initViews(View view);

    public abstract void setListeners();
}
