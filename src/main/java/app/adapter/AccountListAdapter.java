package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltalix.platform.R;
import com.meltalix.support.utils.DESUtil;

import app.account.AccountInfo;

import java.util.ArrayList;

/**
 * Lists stored accounts. Every element of items must be an AccountInfo, because getView casts each
 * one to it.
 */
public class AccountListAdapter extends BaseAdapter {

    private Context context;
    private AccountViewHolder holder;
    private ArrayList items;

    private LayoutInflater inflater;

    private static class AccountViewHolder {
        private TextView accountText;

    }

    public AccountListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        // A null list counts as zero rows. getItem and getView still index the list directly, so
        // they assume it is non-null.
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return items.get(position);

    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new AccountViewHolder();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.igame_agp_signin_player_list_item, null);
            holder.accountText = view.findViewById(R.id.tv_egls_account);
            view.setTag(holder);
        } else {
            holder = (AccountViewHolder) view.getTag();
        }
        // The account text goes through DESUtil.deCode before it is shown. The same decoded string
        // is also stored as the TextView's tag.
        String displayName = DESUtil.deCode(((AccountInfo) (items.get(position))).getUserAccountForDisplay(false, true));
        holder.accountText.setText(displayName);
        holder.accountText.setTag(displayName);
        return view;
    }

}
