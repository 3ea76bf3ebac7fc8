/*
 * Shows a paged list of users matching a keyword, each with a follow action. readArguments stores
 * the keyword and registers on EventBus, and setupViews builds the follow helper, the adapter and
 * the SearchHelper. loadData uses the SearchHelper built in setupViews. Each response is parsed
 * into UserSearchItems, which replace the list on page 0 or are appended otherwise, and then the
 * page index and load-more state move on. The loading flag keeps refresh and load-more from
 * overlapping, and follow successes travel over EventBus back to this fragment's subscriber.
 */
package com.selveno.bdregion.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.adapter.UserSearchLoadingAdapter;
import com.selveno.bdregion.entity.search.CircleSearchItem;
import com.selveno.bdregion.entity.search.UserSearchItem;
import com.selveno.bdregion.view.SearchNoData;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import event.FollowEvent;

import helper.FollowHelper;
import helper.SearchHelper;

import json.GsonProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

/**
 * 用户搜索页，展示匹配到关键词的用户信息
 */
public class UserSearchFragment extends BaseFragment implements OnRefreshListener, LoadingRecyclerView.LoadListener {

    /**
     * Its success callback posts the FollowEvent that doFollowSuccess receives.
     */
    private FollowHelper followManager; // 关注/取关 操作工具

    private LoadingRecyclerView listView; //用户列表
    private CustomSmartRefreshLayout refreshLayout; // 刷新布局
    /**
     * Holds all pages loaded so far; page 0 replaces its contents and later pages append to them.
     */
    private UserSearchLoadingAdapter loadingAdapter;
    private SearchNoData noDataView; // 当没有搜索到任何用户时展示的布局

    private SearchHelper dataLoader; // 数据加载工具

    private String keyword; // 被搜索的关键字
    /**
     * True while a load-more or refresh request is in flight. It is cleared in finish.
     */
    private boolean loading = false; // 是否正在加载数据
    /**
     * Index of the next page to request. It rises only when a response holds records and is reset
     * to 0 by onRefresh.
     */
    private int page = 0;
    /**
     * A response shorter than this marks the end of the results. Example: 15 records keep
     * load-more enabled, while 9 records stop it.
     */
    private int pageSize = 15;

    /**
     * The bundle is expected to carry the keyword under "text".
     */
    public static UserSearchFragment newInstance(Bundle bundle) {
        UserSearchFragment fragment = new UserSearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_search_single;
    }

    @Override
    public void bindViews(View view) {
        listView = view.findViewById(R.id.search_list);
        refreshLayout = view.findViewById(R.id.refresh);
        noDataView = view.findViewById(R.id.no_data);
    }

    @Override
    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            keyword = bundle.getString("text");
        }
        //注册eventbus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void loadData() {
       // Requests the current page without setting the loading flag.
       dataLoader.search(page, pageSize, keyword, 3);
    }

    @Override
    public void setupViews() {
        refreshLayout.setOnRefreshListener(this);
        // 初始化关注功能的工具
        followManager = new FollowHelper(new FollowHelper.Callback() {
            @Override
            public void onSuccess(FollowHelper.Action type, String id, int isRelation) {
                if (type == FollowHelper.Action.FOLLOW) {
                    // 通过事件总线发布关注成功的消息
                    EventBus.getDefault().post(new FollowEvent(id, System.currentTimeMillis()));
                }
            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }
        }, UserSearchFragment.this, getActivity());

        loadingAdapter = new UserSearchLoadingAdapter(getActivity());
        // 为用户列表设置关注功能
        loadingAdapter.setCallback(userId -> followUser(userId));
        listView.setup(new LinearLayoutManager(getActivity()), loadingAdapter);
        // Lets the list call onLoadMore when the user scrolls to the end.
        listView.setLoadListener(this);
        // 初始化数据加载工具
        dataLoader = new SearchHelper(getActivity(), this, new SearchHelper.Callback() {

            @Override
            public void onData(List  dataList, int type) {
                    // 用户搜索结果
                    List<UserSearchItem> userList = new ArrayList<>();
                    // Each record's objInfo JSON is parsed, then photo, name and id are taken from
                    // the outer record.
                    for (Object o : dataList) {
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
                            // A malformed record is skipped and the rest of the page is kept.
                            continue;
                        }
                        userList.add(item);
                    }

                    if (page == 0) {
                        // 首页数据加载后展示
                        if (userList.isEmpty()) {
                            // 没有搜索到用户时显示noDataView
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                        // Page 0 replaces the whole list, so a refresh discards earlier pages.
                        loadingAdapter.setData(userList);
                    } else {
                        // 加载更多
                        loadingAdapter.addData(userList);
                        // An appended page hides the no-data view even when it added nothing.
                        noDataView.setVisibility(View.GONE);
                    }
                    // 用户搜索结果加载成功 页号加一
                    if(!dataList.isEmpty()) {
                        // The page advances when records came back, even if none of them parsed.
                        page += 1;
                    }
                    // 加载状态修改
                    if (dataList.size() < pageSize) {
                        // The end state stops further load-more calls until onRefresh resets it.
                        listView.setCanLoadMore(LoadingRecyclerView.LOAD_STATE_END);
                    } else {
                        listView.setCanLoadMore(LoadingRecyclerView.LOAD_STATE_MORE);
                    }

            }

            @Override
            public void error(int code, String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void finish() {
                // Clears the flag set by onRefresh or onLoadMore, so the next load-more can start.
                loading = false;
                // Only the refresh indicator is ended here; the load-more footer is driven by
                // setCanLoadMore in onData.
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 用户搜索结果点击关注
     */
    private void followUser(String userId) {
        // The -1 and 2 are handed to FollowHelper unchanged.
        followManager.follow(userId, -1,
                2);
    }

    /**
     * 从总线中取得关注成功的消息，更新关注状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doFollowSuccess(FollowEvent event) {
        // Guards against an event arriving before setupViews has created the adapter.
        if (loadingAdapter != null) {
            loadingAdapter.onFollowed(event.getId());
        }
    }

    /**
     * 根据用户的编辑，重新加载数据
     */
    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        // autoRefresh fires onRefresh, which resets paging and searches with the new keyword.
        refreshLayout.autoRefresh();
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        //下拉刷新
        // 重置加载参数
        page = 0;
        // A pending load-more is cancelled, so its answer can't land as page 0. The load state is
        // reset and the flag stays set until the refresh's finish, so paging starts after it.
        dataLoader.cancel();
        listView.setCanLoadMore(LoadingRecyclerView.LOAD_STATE_RESET);
        loading = true;
        dataLoader.search(page, pageSize, keyword, 3);
    }

    @Override
    public boolean onLoadMore() {
        //上拉加载
        if(loading) {
            // Returning false tells the list that no request was started; true means one is now
            // pending.
            return false;
        }
        loading = true;
        dataLoader.search(page, pageSize, keyword, 3);
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so that no FollowEvent reaches the destroyed
        // fragment.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
