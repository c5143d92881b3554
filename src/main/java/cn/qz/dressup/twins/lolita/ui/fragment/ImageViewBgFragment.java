/*
 * Shows a tab's DataNode images in a grid and lets the user delete "addBg" items from a long-press
 * dialog. It extends ImageViewFragment but holds its own copies of the fields, suffixed 2, and
 * overrides the accessors to use them, so the inherited fields stay at their defaults. The
 * constructor builds the PuzzleViewAdapter and picks the layout from the first node, onCreateView
 * binds the grid, and onSaveInstanceState with onViewStateRestored carry the list, type and tab
 * position across recreation.
 */
package cn.qz.dressup.twins.lolita.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import lib.common.app.core.support.ui.dialog.DeleteItemClickListener;

import cn.qz.dressup.twins.lolita.R;
import cn.qz.dressup.twins.lolita.gson.DataNode;
import cn.qz.dressup.twins.lolita.ui.adapter.PuzzleViewAdapter;
import cn.qz.dressup.twins.lolita.ui.adapter.ViewPageAdapter;

import java.util.ArrayList;

public class ImageViewBgFragment extends ImageViewFragment implements
		android.widget.AdapterView.OnItemLongClickListener {
	public GridView gridView2;
	public Context context2;
	public int type2 = 0;
	public int tabPos2 = 0;
	public ArrayList<DataNode> images2 = new ArrayList<DataNode>();
	public AdapterView.OnItemClickListener itemClickListener2;
	public PuzzleViewAdapter adapter2;
	public Boolean useColumns2 = false;
	public int numColumns2 = 4;

	/**
	 * Used when the framework recreates the fragment; context2, itemClickListener2 and adapter2
	 * then stay null until the delayed restore task runs.
	 */
	public ImageViewBgFragment() {
	}
	
	@Override
	public PuzzleViewAdapter getAdapter() {
		return adapter2;
	}
	
	@Override
	public int getImageCount() {
		return images2.size();
	}
	
	@Override
	public int indexOfIcon(String iconPath) {
		// The first match wins and -1 means none matched; a null iconPath throws because equals is
		// called on it.
		for (int i=0; i<images2.size(); i++) {
			if (iconPath.equals(images2.get(i).getIcon())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取文字第一个图提示信息
	 */
	@Override
	public int getTips2() {
		// On an empty list get(0) throws, where the base version returns -1 instead.
		return images2.get(0).getTips();
	}

	/**
	 * 刷新适配器
	 */
	@Override
	public void refreshAdapter() {
		adapter2.notifyDataSetChanged();
	}

	/**
	 * 设置图
	 */
	@Override
	public void setImages(ArrayList<DataNode> mImages){
		// The caller's list becomes this fragment's list, so later changes to it affect
		// getImageCount and indexOfIcon directly.
		this.images2 = mImages;
		adapter2.setLoadImageList(images2);
	}
	
	@SuppressLint("ValidFragment")
	public ImageViewBgFragment(Context context,AdapterView.OnItemClickListener itemClickListener,
			ArrayList<DataNode> images2,int type,int tabPos) {
		super();
		this.context2 = context;
		this.images2 = images2;
		this.itemClickListener2 = itemClickListener;
		this.type2 = type;
		this.tabPos2 = tabPos;
		
		adapter2 = new PuzzleViewAdapter(context, type2, tabPos2);
		adapter2.setLoadImageList(images2);
		// Only the first node decides: an icon containing "txt" gives 8 columns of 480/8 = 60,
		// while anything else, including an empty list, gets 96 and the layout's own column count.
		// There is no "addPeople" case here, unlike the restore path below.
		if (images2.size() > 0) {
			if(images2.get(0).getIcon().contains("txt")) {
				useColumns2 = true;
				numColumns2 = 8;
				adapter2.setChildWidth(480 / numColumns2, 480 / numColumns2);
				return;
			}
		}
		adapter2.setChildWidth(96, 96);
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
		View view = inflater.inflate(R.layout.context_image_view, container, false);
		gridView2 = view.findViewById(R.id.txtGridView);
		gridView2.setAdapter(adapter2);
		gridView2.setOnItemClickListener(itemClickListener2);
		gridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView2.setOnItemLongClickListener(this);
		if (useColumns2) {
			gridView2.setNumColumns(numColumns2);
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
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		DataNode data = images2.get(position);
		// Only nodes whose nextUrl is "addBg" get the one-entry "delete" dialog, and
		// DeleteItemClickListener receives this fragment and the pressed node.
		if(data.getNextUrl().equals("addBg")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context2);
			builder.setIcon(R.drawable.img_item_delete);
			builder.setTitle(null);
			final String[] items = {"delete"};
			final DataNode sel = data;
			/** 点击删除索引  */
			builder.setItems(items, new DeleteItemClickListener(this,sel));
			builder.show();
			
			// Returning true consumes the long press; every other item returns false and leaves it
			// unhandled.
			return true;
		}
		return false;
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
		outState.putParcelableArrayList("layerColor", images2);
		outState.putInt("Type", type2);
		outState.putInt("TabPos", tabPos2);
		outState.putInt("txtNumColumns", numColumns2);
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
		if(savedInstanceState != null) {
			// Clearing and then adding refills the same list object, so a list handed in by the
			// constructor or setImages is emptied and refilled too.
			images2.clear();
			type2 = savedInstanceState.getInt("Type",1);
			tabPos2 = savedInstanceState.getInt("TabPos",0);
			ArrayList<DataNode> layerColorImage2 = savedInstanceState.getParcelableArrayList("layerColor");
			// The constructor's listener is not kept across recreation, so the shared static
			// ViewPageAdapter.onItemClickTemp stands in for it.
			itemClickListener2 = ViewPageAdapter.onItemClickTemp;
			images2.addAll(layerColorImage2);
			// The rebind runs 1000 ms later, and only while the fragment is still attached. The
			// adapter is rebuilt only if none survived, and the long-click listener is attached again.
			gridView2.postDelayed(new Runnable() { //延迟重建适配器并重新绑定网格
				@Override
				public void run() {
					if (!isAdded()) {
						return;
					}
					DensityUtil.setDensity(getContext(),1080);
					context2=getActivity().getBaseContext();
					// A fresh adapter re-derives the layout from the first node: "txt" gives 8
					// columns of 60, "addPeople" gives 3 columns of 480/3 = 160, otherwise 96; a
					// surviving adapter keeps what the constructor chose.
					if(adapter2 == null) {
						adapter2 = new PuzzleViewAdapter(context2, type2, tabPos2);
						if (images2.size() > 0) {
							if(images2.get(0).getIcon().contains("txt")) {
								useColumns2 = true;
								numColumns2 = 8;
								adapter2.setChildWidth(480/numColumns2, 480/numColumns2);
							} else if (images2.get(0).getNextUrl().equals("addPeople")) {
								useColumns2 = true;
								numColumns2 = 3;
								adapter2.setChildWidth(480/numColumns2, 480/numColumns2);
							} else {
								adapter2.setChildWidth(96, 96);
							}
						} else {
							adapter2.setChildWidth(96, 96);
						}
					}
					// Runs in both cases so the grid gets the restored list and the listener from
					// onItemClickTemp.
					adapter2.setLoadImageList(images2);
					gridView2.setAdapter(adapter2);
					gridView2.setOnItemClickListener(itemClickListener2);
					gridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
					gridView2.setOnItemLongClickListener(ImageViewBgFragment.this);
					if (useColumns2) {
						gridView2.setNumColumns(numColumns2);
					}
				}
			}, 1000);
		}
	}
}
