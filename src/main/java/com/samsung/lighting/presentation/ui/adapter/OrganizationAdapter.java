/*
 * Lists WiSeOrganization entries in a RecyclerView and keeps their selection in each
 * organization's active flag, in single-select or multi-select mode. Taps and applyAssociations
 * change those flags in place on the list given to setOrganizations, and getSelectedOrganizations
 * later reads them back, so the adapter and its caller share one set of objects. Rows of type 13
 * are drawn but ignored by taps and by both selection queries.
 */
package com.samsung.lighting.presentation.ui.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeOrganization;
import com.samsung.lighting.domain.model.WiSeUserOrgAssociation;
import com.samsung.lighting.util.AppUtility;
import com.samsung.lighting.util.ImageUtils;
import com.samsung.lighting.util.ViewEventListener;
import com.samsung.slp_lighting.R;

import java.util.ArrayList;

public class OrganizationAdapter extends RecyclerView.Adapter {
    private ViewEventListener itemListener;
    private ArrayList<WiSeOrganization> organizations = null;
    /**
     * Read only when a row is tapped; changing it redraws nothing.
     */
    private boolean multiSelect = false;

    @Override
    public int getItemCount() {
        return organizations == null ? 0 : organizations.size();
    }

    public OrganizationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_location, parent, false);
        return new OrganizationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, int i) {
        bindViewHolder((OrganizationViewHolder) w, i);
    }

    public void bindViewHolder(OrganizationViewHolder holder, final int position) {
        final WiSeOrganization organization = organizations.get(position);
        String organizationName = organization.getOrgName();
        holder.nameText.setText(organizationName);
        // The check mark mirrors the active flag exactly, so code that changes flags must call
        // notifyDataSetChanged for the change to appear.
        holder.selectionImage.setVisibility(organization.isActive() ? View.VISIBLE : View.GONE);
        // Organizations of type 13 are shown in red and cannot be selected
        holder.nameText.setTextColor(organization.getType() == 13 ? Color.RED : ContextCompat.getColor(holder.root.getContext(), R.color.text_grey));
        String iconName = organization.getName();
        if (TextUtils.isEmpty(iconName)) {
            iconName = organization.getDescription();
        }
        // Icon source in order: an account id from 1 to 32 picks a bundled room icon; otherwise
        // the name, or the description when the name is empty; with neither, the placeholder
        // itself is loaded. For example, account id 40 with an empty name and a non-empty
        // description loads the description.
        int accountid = organization.getAccountId();
        if (accountid > 0 && accountid <= 32) {
            ImageUtils.loadStaticImage(AppUtility.getRoomIconRes(organization.getAccountId()), R.drawable.location_place_holder, holder.locationImage);
        } else if (!TextUtils.isEmpty(iconName)) {
            ImageUtils.loadStaticImage(iconName, R.drawable.location_place_holder, holder.locationImage);
        } else
            ImageUtils.loadStaticImage(R.drawable.location_place_holder, R.drawable.location_place_holder, holder.locationImage);
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (organization.getType() == 13)
                    return;
                // getCloudId acts as the identity key. In single-select mode every other
                // organization is cleared; in multi-select mode only the tapped one is toggled.
                for (WiSeOrganization o : organizations) {
                    if (!multiSelect) {
                        // In single-select mode, tapping the already active organization leaves it
                        // active; in multi-select mode the same tap clears it.
                        o.setActive(o.getCloudId() == organization.getCloudId());
                        continue;
                    }
                    if (o.getCloudId() == organization.getCloudId())
                        o.setActive(!o.isActive());
                }

                // The listener is called after the flags change, so it can read the new selection;
                // the position is the one captured when the row was bound.
                if (itemListener != null) {
                    itemListener.onItemClick(organization, view, 0, position);
                }
                notifyDataSetChanged();
            }
        });
    }

    public void setItemListener(ViewEventListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setOrganizations(ArrayList<WiSeOrganization> organizations) {
        // A null list is ignored and the previous one stays; otherwise the caller's list is kept
        // by reference.
        if (organizations == null)
            return;
        this.organizations = organizations;
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public ArrayList<WiSeOrganization> getOrganizations() {
        return organizations;
    }

    public void applyAssociations(ArrayList<WiSeUserOrgAssociation> associations) {
        if (associations == null || organizations == null)
            return;
        // All organizations are cleared first; then every organization named by an association
        // is marked active.
        for (WiSeOrganization o : organizations) {
            o.setActive(false);
        }
        for (WiSeUserOrgAssociation association : associations) {
            for (WiSeOrganization o : organizations) {
                // Organization ids that match no cloud id are skipped, and duplicate associations
                // only set the same flag twice.
                if (association.getOrganizationId() == o.getCloudId())
                    o.setActive(true);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    // Counts organizations not of type 13, stopping once more than one is found
    public int countSelected() {
        // The active flag is not consulted and the count stops at 2: with five non-type-13
        // organizations the counter reaches 2, and the third one sees counter > 1 and breaks; with
        // one it returns 1, with none 0. The list must be non-null.
        int counter = 0;
        for (WiSeOrganization organization : organizations) {
            if (organization.getType() == 13) continue;
            if (counter > 1) break;
            counter++;
        }
        return counter;
    }

    public ArrayList<WiSeOrganization> getSelectedOrganizations() {
        // Returns null rather than an empty list when no eligible organization is active, and
        // keeps list order; the list must have been set first.
        ArrayList<WiSeOrganization> list = null;
        for (WiSeOrganization organization : organizations) {
            if (organization.getType() == 13 || !organization.isActive())
                continue;
            if (list == null)
                list = new ArrayList<>();
            list.add(organization);
        }
        return list;
    }

    class OrganizationViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so bindViewHolder can reach a Context for the colour lookup.
         */
        View root;
        ImageView locationImage;
        TextView nameText;
        ImageView selectionImage;
        RelativeLayout rowLayout;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tvItemName);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rl_location);
            locationImage = (ImageView) itemView.findViewById(R.id.iv_location);
            selectionImage = (ImageView) itemView.findViewById(R.id.iv_selection);
        }
    }
}
