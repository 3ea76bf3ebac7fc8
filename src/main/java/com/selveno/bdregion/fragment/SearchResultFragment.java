/*
 * Shows a combined keyword search: a short list of matching users above a paged two-column grid of
 * circle results. One SearchHelper callback serves both searches and branches on the result type
 * it is handed. setupViews wires the adapters, the follow helper and the loader, then fires both
 * first requests. Pull-to-refresh reruns both searches from page zero, and load-more asks for the
 * next circle page. A successful follow is posted on EventBus and picked up by this fragment's own
 * subscriber to update the user row; registration happens in setupViews and is undone in
 * onDestroy.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.SearchResultAdapter;
import com.selveno.bdregion.adapter.UserSearchAdapter;
import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregion.entity.search.CircleSearchItem;
import com.selveno.bdregion.entity.search.UserSearchItem;
import com.selveno.bdregion.view.SearchNoData;
import com.selveno.bdviews.list.NoScrollListview;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import display.DensityUtil;

import event.FollowEvent;

import helper.FollowHelper;
import helper.SearchHelper;

import json.GsonProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import router.PageRouter;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

/**
 * 综合搜索页
 *      展示用户搜索结果 和 圈子搜索结果，且在用户搜索结果处加匹配到的用户 展示搜索结果全部的 按钮
 */


public class SearchResultFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    /**
     * Built in setupViews; its success callback posts the FollowEvent that doFollowSuccess
     * receives.
     */
    private FollowHelper followManager; // 关注/取关 操作工具

    private TextView userMoreView; // '搜索结果全部' 按钮
    private NoScrollListview userList; // 根据关键字被搜索匹配到的用户列表
    /**
     * Holds the circle pages collected so far; its item count decides whether the grid, its title
     * and the no-data view are shown.
     */
    private SearchResultAdapter circleAdapter;
    private RecyclerView circleList; // 圈子搜索结果列表
    private UserSearchAdapter userAdapter; // 用户搜索结果列表
    private LinearLayout userContainer; // 当搜索结果包含用户且被匹配用户列表不为空时展示的包含用户列表的布局
    private SearchNoData noDataView; // 当搜索结果为空时展示的“无数据”布局
    /**
     * Shown or hidden together with circleList, depending on whether the circle adapter has items.
     */
    private TextView circleTitle;
    private SearchHelper dataLoader; // 数据加载工具
    private CustomSmartRefreshLayout refreshLayout; // 刷新加载布局


    private String keyword; //搜索关键字
    /**
     * Index of the next circle page to request. It rises only when a non-empty page arrives and is
     * reset to 0 by onRefresh. While it is 0 a response replaces the grid instead of appending to
     * it.
     */
    private int page = 0;
    /**
     * Applies to circle pages only; the user search always asks for 2 items from page 0.
     */
    private int pageSize = 8;

    /**
     * Supplied by the host through setListener; the "more users" button sends it 4.
     */
    private OnSelectListener listener; // 监听器


    /**
     * The bundle is expected to carry the keyword under "text", which readArguments reads.
     */
    public static SearchResultFragment newInstance(Bundle bundle) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void bindViews(View view) {
        userMoreView = view.findViewById(R.id.user_more);
        userList = view.findViewById(R.id.user_list);
        circleList = view.findViewById(R.id.circle_list);
        refreshLayout = view.findViewById(R.id.refresh);
        userContainer = view.findViewById(R.id.user_container);
        noDataView = view.findViewById(R.id.no_data);
        circleTitle = view.findViewById(R.id.circle_title);
    }

    @Override
    public void readArguments(Bundle bundle) {
        //接收搜索关键字参数
        if (bundle != null) {
            // The keyword stays null when no bundle was given.
            keyword = bundle.getString("text");
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void setupViews() {
        // Greenrobot EventBus throws if the same subscriber registers twice, so repeated setup is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);

        userMoreView.setOnClickListener(this);
        // 初始化关注功能的工具
        followManager = new FollowHelper(new FollowHelper.Callback() {
            @Override
            public void onSuccess(FollowHelper.Action type, String id, int isRelation) {
                // Only follow results are broadcast; other actions end here without updating the
                // list.
                if (type == FollowHelper.Action.FOLLOW) {
                    // 通过事件总线发布关注成功的消息
                    EventBus.getDefault().post(new FollowEvent(id, System.currentTimeMillis()));
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        }, SearchResultFragment.this, getActivity());
        userAdapter = new UserSearchAdapter(getActivity());
        // 为用户列表设置关注功能
        userAdapter.setCallback(userId -> followUser(userId));
        userList.setAdapter(userAdapter);
        userList.setLayoutManager(new LinearLayoutManager(getActivity()));

        //初始化圈子列表
        circleAdapter = new SearchResultAdapter(getActivity(), (position, info) -> {
            onCircleItemClick(position, info);
        });
        // Adds 1dp of padding on every side of the grid, converted to pixels for this screen.
        int pad = DensityUtil.dp2px(getActivity(), 1.0F);
        circleList.setPadding(pad, pad, pad, pad);
        circleList.setAdapter(circleAdapter);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not rebalance columns by itself, so span
        // assignments are invalidated on every scroll state change to let it recompute them.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        circleList.setLayoutManager(layoutManager);
        circleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });

        // 初始化数据加载工具
        dataLoader = new SearchHelper(getActivity(), this, new SearchHelper.Callback() {

            @Override
            public void onData(List dataList, int type) {
                // 3 is the type passed by the user search call; any other type is handled as
                // circle results.
                if (type == 3) {
                    // 用户搜索结果
                    if (dataList != null && !dataList.isEmpty()) {
                        userContainer.setVisibility(View.VISIBLE);
                        List<UserSearchItem> userList = new ArrayList<>();
                        for (Object o : dataList) {
                            // The user fields come as a JSON string in objInfo. Photo, name and id
                            // are then taken from the outer record and overwrite whatever the JSON
                            // held.
                            CircleSearchItem info = (CircleSearchItem) o;
                            UserSearchItem item;
                            try {
                                item = GsonProvider.getInstance().getGson().fromJson(info.getObjInfo(), UserSearchItem.class);
                                // Empty or missing info parses to null; the user is still listed.
                                if (item == null) {
                                    item = new UserSearchItem();
                                }
                                item.setPhoto(info.getPhoto());
                                item.setName(info.getObjTitle());
                                item.setId(info.getObjId());
                            } catch (JsonSyntaxException e) {
                                // A record with malformed JSON is dropped and the rest of the list
                                // is still shown.
                                continue;
                            }
                            userList.add(item);
                        }
                        // Replaced wholesale, because the user search only ever requests page 0.
                        userAdapter.setData(userList);

                    } else { //没有匹配到用户
                        userContainer.setVisibility(View.GONE);
                        // Emptied so that the adapter count reads 0 in the no-data check below.
                        List<UserSearchItem> userList = new ArrayList<>();
                        userAdapter.setData(userList);
                    }
                } else {
                    //圈子搜索结果列表
                    if (page == 0) {
                        // Page 0 replaces the grid and later pages append. Example: after a
                        // refresh page is 0 and the grid is reset; after one non-empty page page
                        // is 1 and the next load-more is appended.
                        circleAdapter.setData(dataList);
                    } else {
                        circleAdapter.addData(dataList);
                    }
                    // 圈子搜索结果加载成功 页号加一
                    if(!dataList.isEmpty()) {
                        // An empty page leaves page unchanged, so the next load-more asks for the
                        // same index again.
                        page += 1;
                    }
                    if(circleAdapter.getItemCount() == 0) {
                        circleList.setVisibility(View.GONE);
                        circleTitle.setVisibility(View.GONE);
                    } else {
                        circleList.setVisibility(View.VISIBLE);
                        circleTitle.setVisibility(View.VISIBLE);
                    }
                }

                // Evaluated after each response of either kind, so it reflects whichever of the
                // two result sets has arrived so far.
                if (userAdapter.getItemCount() == 0 && circleAdapter.getItemCount() == 0) {
                    // 没有搜索到任何结果
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // Both indicators are ended because the callback cannot tell whether a refresh or
                // a load-more started the request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
        // 加载被搜索匹配到的用户列表
        dataLoader.search(0, 2, keyword, 3);
        // 加载圈子搜索结果
        dataLoader.search(page, pageSize, keyword, 0, 1, 4);
    }

    //圈子结果点击
    public final void onCircleItemClick(int position, CircleSearchItem info) {
        // Only items of type 0 open a circle; taps on other types do nothing.
        if(info.getType() == 0) {
            // The circle is looked up by adapter position; if it cannot be found, a toast is shown
            // instead of navigating.
            CircleItem circleItem = circleAdapter.getCircleItem(position);
            if(circleItem == null) {
                ToastUtil.show("找不到信息，请刷新重试");
                return;
            }
            PageRouter.openCircle(context, circleItem.getId(), circleItem.getDivcol());
        }
    }

    @Override
    public void onClick(View v) {
        // 点击 '搜索结果全部' 按钮，通知监听器切换页面
        if (v.getId() == R.id.user_more) {
            // Asks the host to switch to the view identified by 4.
            notifyListener(4);
        }
    }

    /**
     * 外界设置监听
     */
    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 通知监听器切换页面
     */
    public final void notifyListener(int type) {
        if (listener != null) {
            listener.onSelect(type);
        }
    }

    /**
     * 用户搜索结果点击关注
     */
    private void followUser(String userId) {
        // The -1 and 2 are passed to FollowHelper unchanged; the result arrives in the callback
        // built in setupViews.
        followManager.follow(userId, -1,
                2);
    }

    /**
     * 从总线中取得关注成功的消息，更新关注状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(FollowEvent event) {
        // Registration happens before the adapter is created in setupViews, so an event can arrive
        // while it is still null.
        if (userAdapter != null) {
            userAdapter.onFollowed(event.getId());
        }
    }

    /**
     * 根据用户的编辑，重新加载数据
     */
    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        // autoRefresh fires onRefresh, which searches again with the new keyword.
        refreshLayout.autoRefresh();
    }


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Requests the page at the current index; page only moves on when data actually arrives in
        // onData.
        dataLoader.search(page, pageSize, keyword, 0, 1, 4);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // 重新加载用户列表并重置页号
        dataLoader.search(0, 2, keyword, 3);
        // The reset must happen before the circle response arrives, so that onData replaces the
        // grid instead of appending to it.
        page = 0;
        // 加载圈子搜索结果
        dataLoader.search(0, pageSize, keyword, 0, 1, 4);
    }

    /**
     * Implemented by the host to switch views; this fragment only sends 4.
     */
    public interface OnSelectListener {
        void onSelect(int position);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so that no further FollowEvents reach a destroyed
        // fragment.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
