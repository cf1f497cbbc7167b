/*
 * Binds a scene, stored as a WiSeGroup, to a scene tile. The name is shortened before it is shown.
 * The tile is marked selected while the scene is enabled, and the name turns white when enabled
 * and blue otherwise. The context given to the constructor is kept for these colour lookups.
 */
package com.samsung.lighting.presentation.ui.adapter.permission;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.lighting.domain.model.WiSeGroup;
import com.samsung.slp_lighting.R;

import java.util.List;

public class SceneViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    public View itemView;
    private LinearLayout sceneLayout;
    private TextView sceneName;

    public SceneViewHolder(View view, Context context, List<WiSeGroup> wiSeGroupList){
        super(view);
        itemView = view;
        this.context = context;
        sceneName = (TextView) view.findViewById(R.id.textViewSceneName);
        sceneLayout = (LinearLayout) view.findViewById(R.id.ll_scene_item);
    }

     /**
      * The name is shortened like a group name: more than 14 characters become 12 plus "...".
      * getGroupName() must not be null.
      */
     public void bindScene(WiSeGroup scene, int pos) {
        String sceneNameTrimmed;
        sceneNameTrimmed = scene.getGroupName();
        // Example: a 20-character name becomes its first 12 characters plus "...", 15 characters
        // in all.
        if(sceneNameTrimmed.length() > 14) {
            sceneNameTrimmed = sceneNameTrimmed.substring(0, 12)+ "..." ;
        }
        sceneName.setText(sceneNameTrimmed);
        // Selection follows isEnabled, so the layout's state styling tracks the scene's enabled
        // state.
        sceneLayout.setSelected(scene.isEnabled());
        if(scene.isEnabled()) {
            sceneName.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.white));
         } else{
            sceneName.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.blue));
         }
    }

}
