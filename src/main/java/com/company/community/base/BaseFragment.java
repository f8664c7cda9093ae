package com.company.community.base;

import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * Gives the status bar this tab's look again: white with dark icons.
     */
    protected void resetBar() {
        getActivity().getWindow().setStatusBarColor(Color.WHITE);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
