/*
 * Search screen that first shows the combined results fragment in R.id.container, switches to the
 * user search fragment when the results list reports position 4, and sends each submitted keyword
 * to whichever BaseFragment is currently in the container. The keyword comes from the "text"
 * intent extra and is passed on to fragments as a "text" argument read from the input box.
 */
package com.selveno.bdregion.activity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdregion.R;
import com.selveno.bdregion.fragment.SearchResultFragment;
import com.selveno.bdregion.fragment.UserSearchFragment;

import toast.ToastUtil;

/**
 * 搜索页：先展示综合搜索结果，"全部用户"切换到用户搜索；输入框提交新的关键字
 */
public class SearchActivity extends FragmentActivity {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so that fragments restored during super.onCreate get
        // the listener too, not only newly added ones.
        getSupportFragmentManager().addFragmentOnAttachListener((fm, fragment) -> {
            if (fragment instanceof SearchResultFragment) {
                ((SearchResultFragment) fragment).setListener(position -> {
                    if (position == 4) {
                        // Pushed onto the back stack so Back returns to the combined results.
                        show(UserSearchFragment.newInstance(keywordArgs()), true);
                    }
                });
            }
        });
        super.onCreate(savedInstanceState);
        ToastUtil.init(this);
        setContentView(R.layout.activity_search);
        input = findViewById(R.id.search_input);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Looks up whatever fragment currently fills the container, so the keyword goes to the
            // results or the user search, whichever is showing.
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
            if (current instanceof BaseFragment) {
                ((BaseFragment) current).onSearch(v.getText().toString());
            }
            // Returning true consumes the editor action for every action id.
            return true;
        });
        // After recreation the fragment manager restores the shown fragment itself; adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            String keyword = getIntent().getStringExtra("text");
            // A missing extra leaves the input empty rather than passing null to setText.
            input.setText(keyword == null ? "" : keyword);
            show(SearchResultFragment.newInstance(keywordArgs()), false);
        }
    }

    /**
     * Reads the input text at call time, so the user search starts with whatever keyword is
     * currently typed.
     */
    private Bundle keywordArgs() {
        Bundle bundle = new Bundle();
        bundle.putString("text", input.getText().toString());
        return bundle;
    }

    /**
     * replace removes the current fragment; keepPrevious records the transaction so Back reverses
     * it.
     */
    private void show(Fragment fragment, boolean keepPrevious) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment);
        if (keepPrevious) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
