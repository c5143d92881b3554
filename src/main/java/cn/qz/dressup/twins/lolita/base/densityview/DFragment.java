/*
 * Fragment base whose onCreateView calls DensityUtil.setDensity with the fragment's context and
 * 1080 before Fragment's default onCreateView runs, so this is applied every time the view is
 * created.
 */
package cn.qz.dressup.twins.lolita.base.densityview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import lib.core.app.base.common.density.DensityUtil;

public class DFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DensityUtil.setDensity( getContext() , 1080);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
