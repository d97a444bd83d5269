package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltalix.platform.R;
import com.meltalix.support.base.GameSettings;
import com.meltalix.support.beans.AreaCodeInfo;

/**
 * Holds no copy of the rows. Every call reads the static GameSettings.areaCodeInfos, so replacing
 * that array changes what the list shows. Call notifyDataSetChanged after replacing it.
 */
public class AreaCodeAdapter extends BaseAdapter {

    private Context context;
    private AreaViewHolder holder;

    private LayoutInflater inflater;

    private class AreaViewHolder {
        private TextView name;
        private TextView code;
    }

    public AreaCodeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        AreaCodeInfo[] areaCodeInfos = GameSettings.areaCodeInfos;
        // A null array counts as zero rows. getItem and getView index the array without a check,
        // so they only work while it is non-null.
        return areaCodeInfos == null ? 0 : areaCodeInfos.length;
    }

    @Override
    public Object getItem(int position) {
        return GameSettings.areaCodeInfos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new AreaViewHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.igame_agp_popselector_item, null);
            holder.name = view.findViewById(R.id.tv_popselectoritem_name);
            holder.code = view.findViewById(R.id.tv_popselectoritem_code);
            view.setTag(holder);
        } else {
            holder = (AreaViewHolder) view.getTag();
        }
        // The position must be below the array's current length. Shrinking the array without
        // notifying the list can throw ArrayIndexOutOfBoundsException here.
        holder.name.setText(GameSettings.areaCodeInfos[position].getName());
        holder.code.setText(GameSettings.areaCodeInfos[position].getCodeForUI());

        return view;
    }

}
