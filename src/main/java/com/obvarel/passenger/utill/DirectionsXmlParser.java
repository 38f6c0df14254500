package com.obvarel.passenger.utill;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;

/**
 * Reads a Google Directions XML answer: the route's points (each step's encoded polyline), its
 * distance in metres and its duration in seconds (first leg).
 */
public class DirectionsXmlParser {

    public void parseDocument(Document doc) {
        doc.getDocumentElement().normalize();
    }

    public ArrayList<LatLng> getRoutePoints(Document doc) {
        ArrayList<LatLng> points = new ArrayList<>();
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element polyline = (Element) ((Element) steps.item(i)).getElementsByTagName("polyline").item(0);
            points.addAll(decodePolyline(text(polyline, "points")));
        }
        return points;
    }

    public double getDistance(Document doc) {
        return Double.parseDouble(text(legChild(doc, "distance"), "value"));
    }

    public int getDuration(Document doc) {
        return Integer.parseInt(text(legChild(doc, "duration"), "value"));
    }

    // the leg's own distance/duration is its last such child (each step has one before it)
    private Element legChild(Document doc, String tag) {
        Element leg = (Element) doc.getElementsByTagName("leg").item(0);
        NodeList nodes = leg.getElementsByTagName(tag);
        return (Element) nodes.item(nodes.getLength() - 1);
    }

    private String text(Element parent, String tag) {
        return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    // Google's encoded polyline: 5-bit chunks + 63, zig-zag signed deltas of 1e-5 degrees
    private ArrayList<LatLng> decodePolyline(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
