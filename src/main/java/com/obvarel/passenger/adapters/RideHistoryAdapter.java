/*
 * Binds a list of FareDetails rows to rides_row views in a RecyclerView and shows each one as a
 * hire, uber or cancelled trip according to its bookingType. onBindViewHolder fills every text
 * field, resets the row's layout to a common base, then shows or hides sections per type and wires
 * a click action: hire rows open DetailBillActivity and "u" rows get a cancel button. Cancelling
 * goes through CancelClickListener, which asks for confirmation, and then CancelRideTask, which
 * removes the row on success. The adapter holds the dialogs and the toaster, but each new view
 * holder creates them again, so all rows use the ones made by the most recently created holder.
 */
package com.obvarel.passenger.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvarel.passenger.CustomAlertDialog;
import com.obvarel.passenger.CustomToast;
import com.obvarel.passenger.DetailBillActivity;
import com.obvarel.passenger.DetailsDialog;
import com.obvarel.passenger.R;
import com.obvarel.passenger.model.AppConfig;
import com.obvarel.passenger.model.FareDetails;
import com.obvarel.passenger.service.CancelBookingTask;
import com.obvarel.passenger.utill.FontApplier;
import com.obvarel.passenger.utill.NetworkUtils;
import com.obvarel.passenger.utill.Utill;

import java.util.List;

public class RideHistoryAdapter extends RecyclerView.Adapter<RideHistoryAdapter.RideViewHolder> {
	
	/**
	 * Backing list, changed in place: a successful cancellation removes its entry here, so the
	 * list passed to the constructor shrinks too.
	 */
	private List<FareDetails> rides;
    /**
     * Static, so every adapter instance shares it; each new RideViewHolder replaces it.
     */
    public static CustomToast toaster;
    private Activity activity;
    Context context;
    /**
     * Read once from Utill.getDeviceId and sent with every cancel request.
     */
    String deviceId;
	/**
	 * Replaced whenever a view holder is created; CancelClickListener and CancelRideTask use
	 * whichever dialog is current when they run.
	 */
	public DetailsDialog loadingDialog;
    public CustomAlertDialog confirmDialog;

	public RideHistoryAdapter(List<FareDetails> rides, Context context,Activity activity) {
		this.rides = rides;
        Typeface.createFromAsset(context.getAssets(),
                "fontawesome-webfont.ttf");
		deviceId=Utill.getDeviceId(context);
        this.context=context;
        this.activity=activity;
	}
	
	/**
	 * Maps 1 to 12 to English month names, so 5 gives "May"; any other number, such as 0 or 13,
	 * gives an empty string and leaves a blank gap in the date rather than an error.
	 */
	public String monthName(int month){
       if(month==1)
    	   return "January";
       else if(month==2)
    	   return "February";
       else if(month==3)
    	   return "March";
       else if(month==4)
    	   return "April";
       else if(month==5)
    	   return "May";
       else if(month==6)
    	   return "June";
       else if(month==7)
    	   return "July";
       else if(month==8)
    	   return "August";
       else if(month==9)
    	   return "September";
       else if(month==10)
    	   return "October";
       else if(month==11)
    	   return "November";
       else if(month==12)
    	   return "December";
       else 
    	   return "";
	}
	
	/**
	 * Looks up each view of rides_row once, so binding does not search the view tree again.
	 */
	public class RideViewHolder extends RecyclerView.ViewHolder{
		
		public TextView pickupText;
		public TextView dropText;
		public TextView priceText;
		public TextView estPrice;
		public TextView estPriceTime;
		public TextView distanceText;
		
		public TextView rideDate; // for hire trip
		public TextView rideDateCancel; // for cancelled trip
		public TextView pickupTime; // for hire trip
		public TextView dropTime; // for hire trip
		public TextView cabType; //for uber trips
		public TextView prePostMsg; //for pre post trips
		public TextView prePostMsgHeader; //for pre post trips
		public Button cancelButton; //for uber trips
		
		public LinearLayout prePostLayout; //for pre post trips
		/**
		 * Row area that takes the hire bill click; onBindViewHolder clears its listener on every
		 * bind.
		 */
		View elementsWrapper;
		View dropWrapper;
		View totalPriceLayout;
		View cancelButtonLayout;
		View dateCancelLayout;
		View etsPriceLayout;

		public RideViewHolder(View view) {
			super(view);
			prePostLayout = (LinearLayout) view.findViewById(R.id.lo_pre_post);
			rideDate = (TextView) view.findViewById(R.id.ride_date);
			distanceText = (TextView) view.findViewById(R.id.tv_distance2);
            etsPriceLayout = (LinearLayout) view.findViewById(R.id.lo_upcoming_EtsPrice);
			estPrice = (TextView) view.findViewById(R.id.ride_EstPrice);
			TextView ride_EstPrice_Name = (TextView) view.findViewById(R.id.ride_EstPrice_Name);
			estPriceTime = (TextView) view.findViewById(R.id.ride_EstPrice_Time);
			pickupText = (TextView) view.findViewById(R.id.ride_pickup);
			dropText = (TextView) view.findViewById(R.id.ride_drop);
			priceText = (TextView) view.findViewById(R.id.ride_price);
			prePostMsg = (TextView) view.findViewById(R.id.pre_post_msg);
			prePostMsgHeader = (TextView) view.findViewById(R.id.pre_post_msg_header);
			rideDateCancel = (TextView) view.findViewById(R.id.ride_date_cancel);
			pickupTime = (TextView) view.findViewById(R.id.tv_pickupTime);
			dropTime = (TextView) view.findViewById(R.id.tv_dropTime);
			cabType = (TextView) view.findViewById(R.id.tv_cabType);
			cancelButton = (Button) view.findViewById(R.id.ride_btn_cancel);
			elementsWrapper=view.findViewById(R.id.elements_wrapper);
			dropWrapper=view.findViewById(R.id.lo_dropWrapper);
			totalPriceLayout=view.findViewById(R.id.lo_totalPrice);
			cancelButtonLayout=view.findViewById(R.id.lo_cancelButton);
			dateCancelLayout=view.findViewById(R.id.lo_date_cancel);


			// Creating a holder also rebuilds the adapter's dialogs and the shared toaster from
			// the activity, overwriting those made by earlier holders.
			loadingDialog = new DetailsDialog(activity);
			toaster = new CustomToast(activity);
            confirmDialog = new CustomAlertDialog(activity);
            // Applies Arimo-Regular to the row's views; the cast requires the root of rides_row to
            // be a ViewGroup.
            FontApplier mFontApplier = new FontApplier(activity.getAssets(),
                    "Arimo-Regular.ttf");
            mFontApplier.applyFont((ViewGroup) view);
		}
	}
 
	@Override
	public void onBindViewHolder(RideViewHolder holder, int position) {
		// position is the adapter position at bind time; the hire click and cancel listeners
		// capture ride and position as they are now.
		final FareDetails ride = rides.get(position);

        //set data to holder
        holder.pickupText.setText(ride.pickupAddress);
        holder.dropText.setText(ride.dropAddress);

        //for both pre post trips and hire trips
        holder.cabType.setText(Utill.getVehicleTypeName(ride.cabType));
        holder.distanceText.setText(ride.distance);
        holder.estPrice.setText(ride.estimatedCost);
        holder.estPriceTime.setText(ride.bookingTime);
		
		//set visibility to UI elements depending on whether this is a pre post trip.
		//change the UI if this is a pre post trip.
		//decide this depending on the "extra" attribute in ride details.
		if(ride.extra.equals("1")){ //true if it's 1.
			// equals is called on extra, so it must not be null for any row.
			holder.prePostLayout.setVisibility(View.VISIBLE);
			holder.prePostMsg.setText(ride.approvalStatusMessage);
			holder.prePostMsgHeader.setTypeface(null, Typeface.BOLD);
			holder.prePostMsg.setTypeface(null, Typeface.BOLD);
		}else
		{
			holder.prePostLayout.setVisibility(View.GONE);
		}
		
		//hire trip data
		try{
			// For text in the form "YYYY-MM-DD hh:mm", substring(11) keeps only "hh:mm"; a shorter
			// or null value throws, and the catch shows the raw value instead.
			holder.pickupTime.setText(ride.estimate.substring(11));
		}catch(Exception e){
			holder.pickupTime.setText(ride.estimate);
		}
		
		try{
			// voucherCode carries the hire completion time read from meter_off_time and is trimmed
			// the same way.
			holder.dropTime.setText(ride.voucherCode.substring(11));
		}catch(Exception e){
			holder.dropTime.setText(ride.voucherCode);
		}
		
		try{
			// Rebuilds "YYYY-MM-DD..." as day, month name and year, from characters 8-9, 5-6
			// through monthName, and 0-3; month digits "05" become "May". A month that is not a
			// number throws NumberFormatException, and the raw text is shown.
			holder.rideDate.setText(ride.pickupLocation.substring(8,10)+" "+monthName(Integer.parseInt(ride.pickupLocation.substring(5,7)))+" "+ride.pickupLocation.substring(0,4));
		}catch (Exception e) {
			holder.rideDate.setText(ride.pickupLocation);
		}
		
		//cancelled trip data
		try{
			// Same conversion, applied to insertTime.
			holder.rideDateCancel.setText(ride.insertTime.substring(8, 10)+" "+monthName(Integer.parseInt(ride.insertTime.substring(5, 7)))+" "+ride.insertTime.substring(0,4));
		}catch (Exception e) {
			holder.rideDateCancel.setText(ride.insertTime);
		}

		
		//cab type and booking time data for both hired and uber trips
		try{
			holder.cabType.setText(Utill.getVehicleTypeName(ride.cabType));
		}catch (Exception e) {
			holder.cabType.setText(ride.cabType);
		}
		//set the estimate price and estimate time data
		try{
			holder.priceText.setText(ride.estimatedCost);
		}catch(Exception e){
			holder.priceText.setText(ride.estimatedCost);
		}

		try{
			holder.estPriceTime.setText(ride.bookingTime);
		}catch(Exception e){
			holder.estPriceTime.setText(ride.bookingTime);
		}
		
		// A recycled holder may come from a row of another type: the row's own layout and no bill
		// click first, then each type changes what it shows.
		holder.elementsWrapper.setOnClickListener(null);
		holder.rideDate.setVisibility(View.VISIBLE);
		holder.dateCancelLayout.setVisibility(View.GONE);
		holder.dropWrapper.setVisibility(View.VISIBLE);
		holder.totalPriceLayout.setVisibility(View.VISIBLE);
		holder.cancelButtonLayout.setVisibility(View.GONE);

		//identifies the type of booking from bookingType. h for hire, u for uber, C for canceled.
		if(ride.bookingType.equals("h")){
			// hireCost holds the hire "cost".
			holder.priceText.setText("LKR "+ride.hireCost);
			// Hire rows hide the estimate block and the distance, which an earlier uber row may
			// have shown in this recycled holder.
			holder.etsPriceLayout.setVisibility(View.GONE);
			holder.distanceText.setVisibility(View.GONE);
			//set click listener to opening hire trip summary.
			holder.elementsWrapper.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Opens the bill only when NetworkUtils reports a known connection type;
					// otherwise a toast asks the user to check the connection.
					if (NetworkUtils.getConnectionType(context) != NetworkUtils.UNKNOWN_TYPE) {
						Intent i= new Intent( context, DetailBillActivity.class);
						// NEW_TASK lets startActivity work when context is not an Activity;
						// SINGLE_TOP reuses a DetailBillActivity already at the top instead of
						// stacking another.
						i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
						i.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
						// comment holds "bookingid" and refNo holds "refno".
						i.putExtra(AppConfig.bookingIdKey,ride.comment);
						i.putExtra(AppConfig.referenceKey,ride.refNo);
						i.putExtra(AppConfig.cabTypeKey,ride.cabType);
						context.startActivity(i);
					} 
					else {
						toaster.showToast("Please Check Your Data Connection...");
					}	
				}});
		}else if(ride.bookingType.equals("u")){// u for uber.
			//set UI data appropriate to uber because they differ in their data availability.
			holder.cabType.setVisibility(View.VISIBLE);
			holder.dropWrapper.setVisibility(View.VISIBLE);
			// Uber rows show the cancel button in place of the total price; the listener set below
			// carries the booking ID from ride.comment and the bind-time position.
			holder.totalPriceLayout.setVisibility(View.GONE);
			holder.cancelButtonLayout.setVisibility(View.VISIBLE);
            holder.etsPriceLayout.setVisibility(View.VISIBLE);
            holder.distanceText.setVisibility(View.VISIBLE);
			//set cancel button click listner. show a confurmation prompt first. cancels booking upon confirmation.
			
			holder.cancelButton.setOnClickListener(new CancelClickListener(ride.comment,position,ride.cabType));
		}else if(ride.bookingType.equals("C")){
			// Cancelled rows show the insert date instead of the pickup date and hide the drop
			// address, the price and the cancel sections.
			holder.rideDate.setVisibility(View.GONE);
			holder.dateCancelLayout.setVisibility(View.VISIBLE);
			holder.dropWrapper.setVisibility(View.GONE);
			holder.totalPriceLayout.setVisibility(View.GONE);
			holder.cancelButtonLayout.setVisibility(View.GONE);
            // For cancelled rows the time column comes from insertTime rather than estimate,
            // overwriting the value set above.
            holder.pickupTime.setText(ride.insertTime.substring(11));
            holder.etsPriceLayout.setVisibility(View.GONE);

            holder.distanceText.setVisibility(View.GONE);
		}
	}

	@Override
	public RideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		// Inflates with attachToRoot false because RecyclerView adds the row itself; passing
		// parent still applies its layout params.
		View itemView = LayoutInflater.
		        from(parent.getContext()).
		        inflate(R.layout.rides_row, parent, false);
		
		return new RideViewHolder(itemView);
	}
	
	/**
	 * Keeps the booking ID, position and cab type of the row it was bound to, so the cancel
	 * request uses the values current at bind time.
	 */
	private class CancelClickListener implements View.OnClickListener
    {
        String bookingId="";
        int position=0;
        int cabType;
        public CancelClickListener(String rowBookingId,int rowPosition,int rowCabType)
        {
            bookingId =rowBookingId;
            position=rowPosition;
            cabType=rowCabType;
        }
        @Override
        public void onClick(View view) {
        	// Each tap rewires the shared dialog's buttons, so YES acts on the row whose cancel
        	// button opened the dialog.
        	confirmDialog.showAlert("Confirm Cancellation", "Are you sure to cancel?");
        	confirmDialog.okButton.setText("YES");
        	confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadingDialog.showDetails("Cancelling your trip...");
		        	// Sends the fixed reason "Other", a fixed remark and status "N"; the loading
		        	// dialog stays up until a CancelRideTask callback hides it, and each of the
		        	// four callbacks does.
		        	new CancelRideTask(bookingId, deviceId, position, cabType,"Other", "Ride later cancellation by client by app","N",context).execute();
					confirmDialog.hide();
				}
			});
        	confirmDialog.cancelButton.setText("NO");
        	confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDialog.hide();
				}
			});
        	
            
        }
    }
	
	
	/**
	 * Adds row removal and user feedback to CancelBookingTask and keeps the position needed to
	 * drop the row.
	 */
	private class CancelRideTask extends CancelBookingTask
    {
        int position=0;
        public CancelRideTask(String bookingId, String deviceid,int position, int carriertype, String reason, String remark, final String cancelStatus,Context context) {
            super(bookingId, deviceid, carriertype, reason, remark, cancelStatus,context);
            this.position=position;
        }

        @Override
        public void onCancelled() {
            toaster.showToast("Trip successfully canceled...");
            // Removes the row at its bind-time position; notifyItemRangeChanged then rebinds the
            // rows from there on, so their cancel listeners pick up their shifted positions.
            rides.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position,rides.size());
            loadingDialog.hide();
        }

        @Override
        public void onCancelFailed() {
            loadingDialog.hide();
            toaster.showToast("Please try again...");
        }

        @Override
        public void onNetworkError() {
            loadingDialog.hide();
            toaster.showToast("Please try again...");
        }

        @Override
        public void onCancelMo() {
            // Only hides the loading dialog, with no toast.
            loadingDialog.hide();
        }


    }
	
	
	@Override
	public int getItemCount() {
		return rides.size();
	}
}
