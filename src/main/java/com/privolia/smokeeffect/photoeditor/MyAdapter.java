/*
 * Backs the font list: each row is a platform single-text item that shows its model's name in the
 * asset font numbered one past its position. The list order and the numbering of the font files
 * must therefore agree. One context inflates the rows and the other loads the font assets.
 */
package com.privolia.smokeeffect.photoeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the font dialog: row i shows its model's name in assets fonts/font_(i+1).ttf, the font
 * that picking it sets.
 */
public class MyAdapter extends BaseAdapter {
    Context context;
    ArrayList<Model> list;
    Context appContext;

    public MyAdapter(Context context, ArrayList<Model> list, Context appContext) {
        this.context = context;
        this.list = list;
        this.appContext = appContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they carry no identity beyond the row order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list offers no recycled view; a recycled row keeps
            // its old text and typeface until both are overwritten below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView row = (TextView) convertView;
        row.setText(list.get(position).getName());
        // Worked example: position 13 loads fonts/font_14.ttf, the fourteenth font.
        row.setTypeface(Typeface.createFromAsset(appContext.getAssets(), "fonts/font_" + (position + 1) + ".ttf"));
        return row;
    }
}
