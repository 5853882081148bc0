/*
 * Builds one list row per tempHouse item held in rowItems, which getCount, getItem and getItemId
 * all read. getView reuses recycled row views through a ViewHolder kept as the view's tag, then
 * starts a Picasso load of the item's small image. A spinner shows during that load and a callback
 * hides it. The row's address, area and price are then written with two fonts read from the
 * assets.
 */
package com.solbetia.myanmarEstate.Adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.solbetia.myanmarEstate.Model.tempHouse;
import com.solbetia.myanmarEstate.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HouselistViewAdapter extends BaseAdapter {

    Context context;
    /**
     * Holds the list passed to the constructor by reference, so changes to that list show up in
     * later getCount and getView calls.
     */
    List<tempHouse> rowItems = null;

    public HouselistViewAdapter(Context context,
                                List<tempHouse> items) {
        this.context = context;
        this.rowItems = items;

    }



    /* private view holder class */
    private class ViewHolder {
        SmartImageView imageView;
        ProgressBar progressBar;

        TextView txtsqt;

        TextView txtPrice;
        TextView txtAddress;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Both typefaces are created from the assets again on every getView call, whether the row
        // is new or recycled.
        String fontPath = "fonts/msbold.ttf";
        String regularpath = "fonts/msregular.ttf";
        AssetManager assetManager = context.getAssets();
        Typeface engfont = Typeface.createFromAsset(assetManager, fontPath);
        Typeface regular = Typeface.createFromAsset(assetManager, regularpath);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A null convertView means there is no recycled row, so one is inflated and its child
        // views are looked up once and cached in a holder set as the tag. Recycled rows reuse that
        // holder instead of calling findViewById again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mapitemview, null);
            holder = new ViewHolder();
            holder.txtAddress = (TextView) convertView.findViewById(R.id.txtaddress);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.txtPrice = (TextView) convertView.findViewById(R.id.txtprice);
            holder.imageView = (SmartImageView) convertView.findViewById(R.id.imageHouse);
            holder.txtsqt = (TextView) convertView.findViewById(R.id.txtsq);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        tempHouse rowItem = (tempHouse) getItem(position);
        try {
            {
               // The spinner is shown again before each load because a recycled row may still have
               // it hidden from the item it showed before.
               holder.progressBar.setVisibility(View.VISIBLE);
               Picasso.with(context)
                        .load(rowItem.getsmallimg())
                        .placeholder(R.drawable.myanmarestate_default_house_image)
                        .error(R.drawable.myanmarestate_default_house_image)
                        .into(holder.imageView, new ImageLoadedCallback(holder.progressBar) {
                                    // The spinner hides once the picture or the error image shows.
                                    @Override
                                    public void onSuccess() {
                                        if (this.progressBar != null) {
                                            this.progressBar.setVisibility(View.GONE);
                                        }
                                    }
                                }
                        );
            }
        }catch (OutOfMemoryError e){
            // An OutOfMemoryError raised while starting the image load is only printed, so the row
            // still gets its text below.
            e.printStackTrace();
        }
        holder.txtAddress.setText(rowItem.getAddress());
        holder.txtAddress.setTypeface(regular);

        // An area of exactly "0" hides the size line. A value such as "1200" becomes "1200
        // ft<sup>2</sup> area", which Html.fromHtml renders with a superscript 2.
        if(rowItem.getArea().equals("0")){
            holder.txtsqt.setVisibility(View.GONE);
        }else {
            // Visibility is set back explicitly, because a recycled row may have hidden this line
            // for an earlier item.
            holder.txtsqt.setVisibility(View.VISIBLE);
            holder.txtsqt.setText(Html.fromHtml(rowItem.getArea()  + " ft<sup>2</sup> area"));
            holder.txtsqt.setTypeface(regular);
        }



       // A purchase type containing "buy" shows a plain price: 500 becomes "500LKS". Any other
       // type shows a monthly price: "500 LKS/Month".
       if(rowItem.getPurchaseType().contains("buy")){
           holder.txtPrice.setText(rowItem.getPrice() + "LKS");
           holder.txtPrice.setTypeface(engfont);
       }else {
           holder.txtPrice.setText(rowItem.getPrice() + " LKS/Month");
           holder.txtPrice.setTypeface(engfont);
       }


        return convertView;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element's index, so positions holding equal items get
        // the same id.
        return rowItems.indexOf(getItem(position));
    }

    /**
     * onError hides the spinner. onSuccess does nothing here and is overridden where the callback
     * is created in getView.
     */
    private class ImageLoadedCallback implements Callback {
        ProgressBar progressBar;

        public ImageLoadedCallback(ProgressBar progBar){
            progressBar = progBar;
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
