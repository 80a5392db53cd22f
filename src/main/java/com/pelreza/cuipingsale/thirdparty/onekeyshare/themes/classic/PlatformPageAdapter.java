/*
 * Adapter over the platform list that also holds the column count PlatformPage uses for its grid.
 * Each cell is a centred TextView with the platform name, reused when the grid hands one back.
 */
package com.pelreza.cuipingsale.thirdparty.onekeyshare.themes.classic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * The cells of the platform page: a platform with its name each, lineSize of them a row.
 */
public class PlatformPageAdapter extends BaseAdapter {
    private final ArrayList<Object> cells;
    private final int lineSize;

    public PlatformPageAdapter(ArrayList<Object> cells, int lineSize) {
        this.cells = cells;
        this.lineSize = lineSize;
    }

    public int getLineSize() {
        return lineSize;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its old text, so every property is set again on each call.
        TextView cell = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
        cell.setGravity(Gravity.CENTER);
        // setPadding takes pixels, so this is 40 px above and below regardless of screen density.
        cell.setPadding(0, 40, 0, 40);
        cell.setText(((Platform) cells.get(position)).getName());
        return cell;
    }
}
