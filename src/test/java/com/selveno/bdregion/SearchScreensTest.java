/*
 * Tests SearchActivity and its user search fragment under Robolectric against the test server. The
 * tests cover combined results for a keyword, paging by load-more and refresh, following a user,
 * opening a circle and the no-data view. Helpers launch the activity with a keyword, count adapter
 * items, search through the input's IME action, and lay lists out at fixed sizes so rows exist and
 * scrolling moves. A last test drives LoadingRecyclerView's load-more rule directly.
 */
package com.selveno.bdregion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdregion.activity.SearchActivity;
import com.selveno.bdregion.fragment.UserSearchFragment;
import com.selveno.bdviews.list.LoadingRecyclerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import router.PageRouter;
import support.ServerTestBase;

public class SearchScreensTest extends ServerTestBase {
    private SearchActivity activity;

    private void launch(String keyword) {
        // The keyword reaches the activity as the text extra, and setup runs the activity through
        // its start-up lifecycle.
        Intent intent = new Intent(app, SearchActivity.class).putExtra("text", keyword);
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private int count(int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter().getItemCount();
    }

    private boolean shown(int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    private void search(String keyword) {
        // A refresh still closing ignores a new one, as a person would wait for it.
        settle();
        // Setting the text and firing IME_ACTION_SEARCH mimics a person pressing search on the
        // keyboard.
        EditText input = activity.findViewById(R.id.search_input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * The list, laid out 720 px wide and height px tall.
     */
    private RecyclerView layOut(int listId, int height) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring and laying out by hand gives the list a real size, so its layout manager
        // places rows and scrollBy can move it.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, height);
        return list;
    }

    /**
     * The row at position, the list laid out at a fixed size.
     */
    private View row(int listId, int position) {
        settle();
        // At 2000 px tall the early rows are laid out, and findViewByPosition only finds rows that
        // are laid out.
        return layOut(listId, 2000).getLayoutManager().findViewByPosition(position);
    }

    /**
     * Scrolls the list, laid out 600 px tall, up and back down to its end, as a person asks for more.
     */
    private void scrollToEnd(int listId) {
        RecyclerView list = layOut(listId, 600);
        // The upward scroll first moves the list off its end, so the downward one is a real move
        // that reaches the end.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
    }

    @Test
    public void combinedSearchPagesFollowsAndOpensCircle() {
        launch("lee");
        // lee matches two users and eight circles. A load-more adds two more circles, and a new
        // search goes back to the first eight.
        await(() -> count(R.id.user_list) == 2 && count(R.id.circle_list) == 8);
        assertTrue(shown(R.id.user_container) && shown(R.id.circle_title) && !shown(R.id.no_data));

        RefreshLayout refresh = activity.findViewById(R.id.refresh);
        refresh.autoLoadMore();
        await(() -> count(R.id.circle_list) == 10);
        // The load-more has ended, so searching again refreshes to the first page.
        search("lee");
        await(() -> count(R.id.circle_list) == 8);

        // Clicking follow on the first user stores u01 in follows, and once that is answered the
        // button reads as followed.
        TextView follow = row(R.id.user_list, 0).findViewById(R.id.follow);
        follow.performClick();
        await(() -> server.store.getAsJsonArray("follows").size() == 1);
        await(() -> ((TextView) row(R.id.user_list, 0).findViewById(R.id.follow)).getText().toString()
                .equals(activity.getString(R.string.followed)));
        assertEquals("u01", server.store.getAsJsonArray("follows").get(0).getAsString());

        // c03 is the first circle of type 0; c01 (type 1) opens nothing.
        row(R.id.circle_list, 0).performClick();
        // No activity starts for row 0. Row 2 opens the circle page through PageRouter's action,
        // with c03's id and divcol.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        row(R.id.circle_list, 2).performClick();
        Intent circle = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageRouter.ACTION_CIRCLE, circle.getAction());
        assertEquals("c03", circle.getStringExtra("id"));
        assertEquals("d0", circle.getStringExtra("divcol"));
    }

    @Test
    public void newKeywordShowsItsOwnResultsOrNoData() {
        launch("lee");
        await(() -> count(R.id.circle_list) == 8);
        // wang2's record carries an empty info string; the user is still listed.
        search("wang");
        // wang finds two users and no circles, which hides the circle list without showing
        // no-data. zzz finds nothing, which shows no-data and hides the user section.
        await(() -> count(R.id.user_list) == 2 && count(R.id.circle_list) == 0);
        assertEquals("wang2", ((TextView) row(R.id.user_list, 1).findViewById(R.id.name)).getText().toString());
        assertFalse(shown(R.id.circle_list) || shown(R.id.no_data));
        search("zzz");
        await(() -> shown(R.id.no_data));
        assertFalse(shown(R.id.user_container));
    }

    private UserSearchFragment openUserSearch(String keyword) {
        launch(keyword);
        settle();
        // user_more opens the user search fragment in the container.
        activity.findViewById(R.id.user_more).performClick();
        settle();
        return (UserSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void userSearchPagesUntilShortPageAndRefreshes() {
        UserSearchFragment fragment = openUserSearch("lee");
        // The first page holds 15 users. The load-more adds a short page of 5 for 20, and a
        // refresh returns to the first 15.
        await(() -> count(R.id.search_list) == 15);
        scrollToEnd(R.id.search_list);
        // onLoadMore returns false while the load started by the scroll is still open.
        assertFalse("a second load waits for the first", fragment.onLoadMore());
        await(() -> count(R.id.search_list) == 20);
        assertFalse(shown(R.id.no_data));
        RefreshLayout refresh = activity.findViewById(R.id.refresh);
        refresh.autoRefresh();
        await(() -> count(R.id.search_list) == 15 && refresh.getState() == RefreshState.None);

        // A refresh while a load-more waits at the server drops the load-more's answer, and no
        // load-more goes out before the refresh is answered.
        synchronized (server.store) {
            scrollToEnd(R.id.search_list);
            refresh.autoRefresh();
            await(() -> refresh.getState() == RefreshState.Refreshing);
            scrollToEnd(R.id.search_list);
        }
        await(() -> refresh.getState() == RefreshState.None);
        settle();
        // Only the refresh's first page shows, so the load-more's answer was dropped.
        assertEquals(15, count(R.id.search_list));

        // With the second stored user gone, following the second row is refused with a user not
        // found toast, and no follow is stored.
        server.store.getAsJsonArray("users").remove(1);
        row(R.id.search_list, 1).findViewById(R.id.follow).performClick();
        await(() -> "user not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store.getAsJsonArray("follows").size());
    }

    @Test
    public void userSearchShowsNoDataForNoMatchOrUnparsedUser() {
        // broken's record cannot be parsed, so the list stays empty and no-data shows; a later
        // search for wang hides it again.
        openUserSearch("broken");
        await(() -> shown(R.id.no_data));
        assertEquals(0, count(R.id.search_list));
        search("wang");
        await(() -> count(R.id.search_list) == 2);
        assertFalse(shown(R.id.no_data));
        search("zzz");
        settle();
        assertTrue(shown(R.id.no_data));
    }

    @Test
    public void loadingListAsksOnlyWhileStateAllows() {
        LoadingRecyclerView list = new LoadingRecyclerView(app, null);
        List<String> data = new ArrayList<>();
        data.add("row");
        list.setup(new androidx.recyclerview.widget.LinearLayoutManager(app), new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(app)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
        int[] asked = {0};
        // The listener counts each ask and returns true, and the list then asks no more until its
        // state is reset.
        list.setLoadListener(() -> ++asked[0] > 0);
        list.onScrolled(0, 1);
        list.onScrolled(0, 1);
        assertEquals("no second ask while one is open", 1, asked[0]);
        // LOAD_STATE_END stops asking on scroll, and LOAD_STATE_RESET lets the next scroll ask
        // again.
        list.setCanLoadMore(LoadingRecyclerView.LOAD_STATE_END);
        list.onScrolled(0, 1);
        assertEquals(1, asked[0]);
        list.setCanLoadMore(LoadingRecyclerView.LOAD_STATE_RESET);
        list.onScrolled(0, 1);
        assertEquals(2, asked[0]);
    }
}
