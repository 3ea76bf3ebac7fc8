/*
 * Base class for fragments that inflate getLayout() and then, once the view exists, run
 * readArguments, bindViews, setupViews and loadData in that order. Subclasses also answer onSearch
 * when the hosting screen submits a new keyword.
 */
package com.selveno.bdbase.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * BaseFragment - 页面基类<p>
 * 加载 getLayout() 布局后依次调用 readArguments、bindViews、setupViews、loadData
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for subclasses; it is set from onAttach, before any view callback runs.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments is null when the fragment was created without arguments, so readArguments
        // must accept null.
        readArguments(getArguments());
        bindViews(view);
        setupViews();
        // Data loads last, after the views are bound and set up, so results have somewhere to go.
        loadData();
    }

    public abstract int getLayout();

    public abstract void readArguments(Bundle bundle);

    public abstract void bindViews(View view);

    public abstract void setupViews();

    public abstract void loadData();

    /**
     * 用户输入新的关键字
     */
    public abstract void onSearch(String keyword);
}
