/*
 * Gives the map a complete custom info window for each marker, inflated fresh from a layout on
 * every call. The marker title becomes the address text, and the snippet, read as a color resource
 * id, sets the background of the pick/drop label. getInfoContents returns null, and the map only
 * falls back to it when getInfoWindow returns null, which it never does here.
 */
package com.obvarel.passenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    LayoutInflater inflater=null;
    Context context=null;

    public CustomInfoWindowAdapter(Context context){
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        // The view is inflated with no parent root, so each call builds a separate view tree.
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View markerView = inflater.inflate(R.layout.custom_infowindow_layout, null);

        TextView addressText = markerView.findViewById(R.id.tv_infowindow_address);
        try {
            // Any exception while setting the title is logged, and the address text is then left
            // empty.
            addressText.setText(marker.getTitle());
        } catch (Exception e) {
            System.out.println("Acme Rider CustomInfoWindow getInfoWindow error1: " + e.getMessage());
            addressText.setText("");
        }

        TextView pickDropText = markerView.findViewById(R.id.tv_infoWindowPickDrop);
        try{
            // getSnippet() must hold a color resource id as decimal text. A parse or lookup failure falls
            // back to singha_yellow_2.
            int color = Integer.parseInt(marker.getSnippet());
            // A null or non-numeric snippet makes parseInt throw NumberFormatException, and an
            // unknown id makes the resource lookup throw; both are caught below.
            pickDropText.setBackgroundColor(context.getResources().getColor(color));
        } catch (Exception e){
            System.out.println("Acme Rider CustomInfoWindow getInfoWindow error2: " + e.getMessage());
            pickDropText.setBackgroundColor(context.getResources().getColor(R.color.singha_yellow_2));
        }

        return markerView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
