package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltalix.platform.R;

import java.util.List;
import java.util.Map;

/**
 * Each record is a Map. "channelType" holds an Integer, and "purchaseOrder", "purchaseCost" and
 * "purchaseDate" hold Strings.
 */
public class TradeRecordAdapter extends BaseAdapter {

    private Context context;
    private List records;
    private TradeViewHolder holder;

    private static class TradeViewHolder {
        private TextView orderText;
        private TextView costText;
        private TextView dateText;
    }

    public TradeRecordAdapter(Context context, List records) {
        this.records = records;
        this.context = context;
        holder = new TradeViewHolder();
    }

    public int getCount() {
        return records == null ? 0 : records.size();
    }

    public Object getItem(int position) {
        return records.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new TradeViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.igame_agp_usercenter_trade_list_item, null);
            holder.orderText = view.findViewById(R.id.tv_usercenter_rechargerecord_order);
            holder.costText = view.findViewById(R.id.tv_usercenter_rechargerecord_cost);
            holder.dateText = view.findViewById(R.id.tv_usercenter_rechargerecord_date);

            view.setTag(holder);
        } else {
            holder = (TradeViewHolder) view.getTag();
        }

        Map item = (Map) records.get(position);
        // The channel type is read but not displayed
        ((Integer) item.get("channelType")).intValue();
        String purchaseOrder = (String) item.get("purchaseOrder");
        // A null field shows empty, so a recycled row keeps no text of the record shown there
        // before.
        if (purchaseOrder != null) {
            holder.orderText.setText(purchaseOrder);
        } else {
            holder.orderText.setText("");
        }
        String purchaseCost = (String) item.get("purchaseCost");
        if (purchaseCost != null) {
            holder.costText.setText(purchaseCost);
        } else {
            holder.costText.setText("");
        }
        String purchaseDate = (String) item.get("purchaseDate");
        if (purchaseDate != null) {
            holder.dateText.setText(purchaseDate);
        } else {
            holder.dateText.setText("");
        }

        return view;
    }

}
