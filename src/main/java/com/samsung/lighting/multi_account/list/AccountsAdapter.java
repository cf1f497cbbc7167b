/*
 * RecyclerView adapter that shows one row per account, with a name, an email and an icon whose
 * meaning depends on edit mode. Rows are bound from the list given to setAccounts. In normal mode
 * a row tap reports its account through AccountRowListener.onAccountClicked. In edit mode only the
 * icon reacts, reporting through onRemoveClicked. Edit mode is a plain flag read by both the
 * binding and the click handlers, so after it changes, rows keep their old look until the adapter
 * is refreshed.
 */
package com.samsung.lighting.multi_account.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.lighting.multi_account.Account;
import com.samsung.lighting.util.PreferenceStore;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class AccountsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Account> accounts;
    private PreferenceStore preferences;
    /**
     * Read at bind time and again when a click arrives, so a mode change takes effect for clicks
     * at once but for row appearance only after a redraw.
     */
    private boolean editMode = false;
    private AccountRowListener listener;

    public AccountsAdapter(@Nonnull Context context, @Nonnull AccountRowListener listener) {
        this.context = context;
        this.listener = listener;
        this.preferences = new PreferenceStore(context);
    }

    @Override
    public int getItemCount() {
        // The list stays null until setAccounts is first called, so the list shows zero rows
        // before any data arrives.
        return this.accounts != null ? accounts.size() : 0;
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView usernameText;
        private TextView emailText;
        private ImageView removeIcon;
        private LinearLayout rowContainer;


        public AccountViewHolder(View itemView) {
            super(itemView);
            usernameText = itemView.findViewById(R.id.account_text_view_username);
            emailText = itemView.findViewById(R.id.account_text_view_email);
            removeIcon = itemView.findViewById(R.id.account_image_view_remove);
            rowContainer = itemView.findViewById(R.id.accounts_row_container);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A row tap in edit mode is ignored, and getLayoutPosition maps the tapped row back to
            // its account in the current list.
            if (!editMode) {
                int position = getLayoutPosition();
                Account account = accounts.get(position);
                listener.onAccountClicked(account);
            }
        }
    }

    public AccountViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.accounts_list_row, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public void bindAccount(AccountViewHolder holder, int position) {
        Account account = accounts.get(position);
        if (account == null) return;
        // A missing name or email shows placeholder text instead of failing on trim.
        holder.usernameText.setText(account.getUserName() != null? account.getUserName().trim(): "Invalid Username");
        holder.emailText.setText(account.getEmailAddress() != null? account.getEmailAddress().trim(): "Invalid Email");
        // Status 1 marks the account that is currently signed in.
        if (editMode) {
            // In edit mode every row shows the delete icon on white, and the row with status 1 is
            // then repainted gray.
            holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.removeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_delete));
            holder.removeIcon.setVisibility(View.VISIBLE);
            if(account.getStatus() == 1){
                holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.app_bar_gray));
            }
        } else if(account.getStatus() == 1) {
            // In normal mode the row with status 1 is gray with a tick icon, while every other row
            // hides the icon but keeps its space.
            holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.app_bar_gray));
            holder.removeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.location_tick));
            holder.removeIcon.setVisibility(View.VISIBLE);
        }else {
            holder.rowContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.removeIcon.setVisibility(View.INVISIBLE);
        }
        // The bind-time position is stored on the icon so the shared click handler can find which
        // account to remove.
        holder.removeIcon.setTag(position);

        // The listener is set again on every bind, so a recycled holder always uses this adapter's
        // current state.
        setRowClickListener(holder);
        // When the preference is_logged_in is false and edit mode is off, the icon is hidden even
        // on the gray row, which overrides the tick set above.
        if(!preferences.getBoolean("is_logged_in") && !editMode )
            holder.removeIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAccount((AccountViewHolder) holder, position);
    }

    /**
     * The caller's list is kept by reference rather than copied, and every row is redrawn. A
     * previously held list that is a different object is cleared first, which also empties it for
     * anyone else holding it.
     */
    public void setAccounts(List<Account> accounts) {
        if (this.accounts == null) this.accounts = new ArrayList<>();
        else if (this.accounts != accounts) this.accounts.clear();
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    /**
     * Only the flag changes here; refresh must follow for rows to redraw.
     */
    public void setEditMode(boolean flag) {
        this.editMode = flag;
    }

    private void setRowClickListener(AccountViewHolder holder) {
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode) {
                    // The tag is the position saved in bindAccount, used as an index into the
                    // current accounts list.
                    int position = (Integer) view.getTag();
                    listener.onRemoveClicked(accounts.get(position));
                }
            }
        });
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    public boolean isEditMode(){
        return editMode;
    }

    /**
     * Implemented by the host to receive row taps in normal mode and icon taps in edit mode.
     */
    interface AccountRowListener{
        void onAccountClicked(@Nonnull Account account);
        void onRemoveClicked(@Nonnull Account account);
    }
}
