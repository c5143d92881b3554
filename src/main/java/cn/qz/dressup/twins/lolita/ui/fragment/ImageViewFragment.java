/*
 * Shows one tab's DataNode images in a GridView and offers lookup and refresh helpers to callers.
 * The constructor takes the list, click listener, type and tab position, creates the
 * PuzzleViewAdapter and picks the column count and cell size from the first node; onCreateView
 * then binds the grid to that adapter. onSaveInstanceState and onViewStateRestored carry the list,
 * type and tab position across recreation, and a delayed task rebuilds the adapter when it is
 * missing.
 */
package cn.qz.dressup.twins.lolita.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;

import lib.core.app.base.common.density.DensityUtil;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.base.BaseFragment;
import cn.qz.dressup.twins.lolita.gson.DataNode;
import cn.qz.dressup.twins.lolita.ui.adapter.PuzzleViewAdapter;
import cn.qz.dressup.twins.lolita.ui.adapter.ViewPageAdapter;

import java.util.ArrayList;

public class ImageViewFragment extends BaseFragment {
	public GridView gridView;
	public Context context;
	public int type = 0;
	public int tabPos = 0;
	public ArrayList<DataNode> images = new ArrayList<DataNode>();
	public AdapterView.OnItemClickListener itemClickListener;
	public PuzzleViewAdapter adapter;
	public Boolean useColumns = false;
	public int numColumns = 4;

	/**
	 * Used when the framework recreates the fragment; context, itemClickListener and adapter then
	 * stay null until the delayed restore task runs.
	 */
	public ImageViewFragment() {
	}
	
	public PuzzleViewAdapter getAdapter() {
		return adapter;
	}
	
	public int getImageCount() {
		return images.size();
	}
	
	public int indexOfIcon(String iconPath) {
		// The first match wins and -1 means none matched; a null iconPath throws because equals is
		// called on it.
		for (int i=0; i<images.size(); i++) {
			if (iconPath.equals(images.get(i).getIcon())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取文字第一个图提示信息
	 */
	public int getTips2() {
		// Stays -1 for a null first node, and for an empty list, where get(0) throws and the catch
		// swallows it.
		int tips = -1;
		try {
			DataNode dataNode = images.get(0);
			if (dataNode != null) {
				tips = dataNode.getTips();
			}
		} catch (Exception e) {
			
		}
		
		return tips;
	}

	/**
	 * 刷新适配器
	 */
	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置图
	 */
	public void setImages(ArrayList<DataNode> mImages){
		// The caller's list becomes this fragment's list, so later changes to it affect
		// getImageCount and indexOfIcon directly.
		this.images = mImages;
		adapter.setLoadImageList(images);
	}

	@SuppressLint("ValidFragment")
	public ImageViewFragment(Context context, AdapterView.OnItemClickListener itemClickListener,
			ArrayList<DataNode> images,int type,int tabPos) {
		super();
		this.context = context;
		this.images = images;
		this.itemClickListener = itemClickListener;
		this.type = type;
		this.tabPos = tabPos;
		
		adapter = new PuzzleViewAdapter(context, type, tabPos);
		adapter.setLoadImageList(images);
		// Only the first node decides: an icon containing "txt" gives 8 columns of 480/8 = 60, a
		// nextUrl of "addPeople" gives 3 columns of 480/3 = 160, and anything else, including an
		// empty list, gets 96 and the layout's own column count.
		if (images.size() > 0) {
			if(images.get(0).getIcon().contains("txt")) {
				useColumns = true;
				numColumns = 8;
				adapter.setChildWidth(480 / numColumns, 480 / numColumns);
				return;
			} else if (images.get(0).getNextUrl().equals("addPeople")) {
				useColumns = true;
				numColumns = 3;
				adapter.setChildWidth(480 / numColumns, 480 / numColumns);
				return;
			}
		}
		adapter.setChildWidth(96, 96);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 在当前Fragment中显示图片
		View view = inflater.inflate(R.layout.context_image_view, container, false);
		gridView = view.findViewById(R.id.txtGridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
		// 去除选中状态下的默认背景
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		if (useColumns) {
			gridView.setNumColumns(numColumns);
		}
		return view;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putParcelableArrayList("layerImage", images);
		outState.putInt("Type", type);
		outState.putInt("TabPos", tabPos);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if(savedInstanceState != null && gridView != null) { // null in ImageViewBgFragment, which restores its own grid
			// Clearing and then adding refills the same list object, so a list handed in by the
			// constructor or setImages is emptied and refilled too.
			images.clear();
			type = savedInstanceState.getInt("Type",1);
			tabPos = savedInstanceState.getInt("TabPos",0);
			// The original listener is not kept across recreation, so the shared static
			// ViewPageAdapter.onItemClickTemp stands in for it.
			itemClickListener = ViewPageAdapter.onItemClickTemp;
			ArrayList<DataNode> layerImage = savedInstanceState.getParcelableArrayList("layerImage");
			images.addAll(layerImage);
			// The rebind runs 1000 ms later, and only while the fragment is still attached. The
			// adapter is rebuilt only if none survived.
			gridView.postDelayed(new Runnable() { //延迟重建适配器并重新绑定网格
				@Override
				public void run() {
					if (!isAdded()) {
						return;
					}
					DensityUtil.setDensity(getContext(),1080);
					// The constructor's context is lost on recreation, so the activity's base
					// context builds the new adapter.
					context=getActivity().getBaseContext();
					// A fresh adapter follows the constructor's first-node rules, written here as
					// the literal sizes 60 and 160 (480/8 and 480/3); a surviving adapter keeps
					// its earlier layout.
					if(adapter == null) {
						adapter = new PuzzleViewAdapter(context, type, tabPos);
						if (images.size() > 0) {
							if(images.get(0).getIcon().contains("txt")) {
								useColumns = true;
								numColumns = 8;
								adapter.setChildWidth(60, 60);
							} else if (images.get(0).getNextUrl().equals("addPeople")) {
								useColumns = true;
								numColumns = 3;
								adapter.setChildWidth(160, 160);
							} else {
								adapter.setChildWidth(96, 96);
							}
						} else {
							adapter.setChildWidth(96, 96);
						}
					}
					// Runs whether or not the adapter was rebuilt, so the grid always gets the
					// restored list and the listener from onItemClickTemp.
					adapter.setLoadImageList(images);
					gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(itemClickListener);
					// 去除选中状态下的默认背景
					gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
					if (useColumns) {
						gridView.setNumColumns(numColumns);
					}
				}
			}, 1000);
		}
	}

}
