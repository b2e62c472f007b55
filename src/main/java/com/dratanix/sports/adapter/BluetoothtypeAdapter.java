/*
 * Feeds a list view from one of two sources chosen once at construction: accessory entities or
 * Bluetooth devices. Each add method swaps in a new list and triggers a redraw. getCount, getItem
 * and getView all read whichever list the mode flag selects, so the list for the other mode is
 * never shown.
 */
package com.dratanix.sports.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.sports.R;
import com.dratanix.sports.entity.AccessoryEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BluetoothtypeAdapter extends BaseAdapter {
    private List<AccessoryEntity> list;
    private List<BluetoothDevice> devices;

    // true: show accessories, false: show Bluetooth devices
    private boolean isTrue;


    private LayoutInflater inflater;


    public BluetoothtypeAdapter(Context context, boolean tag){
        list = new ArrayList<AccessoryEntity>();
        devices = new ArrayList<BluetoothDevice>();
        isTrue = tag;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the accessory list rather than appending to it, keeping the caller's list by
     * reference, then asks the view to redraw.
     */
    public void addList(List<AccessoryEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Same as addList but for the device list, which is only read when the adapter was built with
     * tag false.
     */
    public void addDeviceList(List<BluetoothDevice> devices){
        this.devices = devices;
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {

        // Counts only the list for the current mode; before anything is added this is 0, from the
        // empty list made in the constructor.
        return isTrue?list.size():devices.size();
    }

    @Override
    public Object getItem(int position) {

        return isTrue?list.get(position):devices.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the Holder stored as the view's tag saves the three findViewById
        // lookups when an old row is reused.
        Holder holder ;
        if(convertView == null){
            holder = new Holder();
            convertView = inflater.inflate(R.layout.bluetoothtype_item,null);
            holder.image = (ImageView)convertView.findViewById(R.id.img_bluetoothtype);
            holder.title = (TextView)convertView.findViewById(R.id.tv_bluetoothtype_title);
            holder.Detail = (TextView)convertView.findViewById(R.id.tv_bluetoothtype_detail);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        if(isTrue) {
            ImageLoader.getInstance().displayImage(list.get(position).getAccessoryImage(), holder.image);
            holder.title.setText(list.get(position).getAccessoryTitle());
            holder.Detail.setText(list.get(position).getAccessoryBrief());
        }else {
            // Device rows show the device name as title and its hardware address as detail; the
            // image is only loaded for accessories.
            Log.i("=====>>>>>","adapter:"+devices.get(position).getName());
            holder.title.setText(devices.get(position).getName());
            holder.Detail.setText(devices.get(position).getAddress());
        }
        return convertView;
    }


    class Holder{
        ImageView image;
        TextView title;
        TextView Detail;


    }
}
