/*
 * Shows a floor plan image delivered by Picasso, as its load target, and paints pin bitmaps over
 * it. Each successful load rebuilds drawPinList from the pins of floorObj, flags the pins whose
 * label matches the defect screen's selected pin and hands that mark back to it, then passes the
 * bitmap to setImage. onDraw paints every mark once the base view reports ready, so floorObj must
 * be set before the load starts for its pins to appear.
 */
package com.syralio.takeEasy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.syralio.takeEasy.R;
import com.syralio.takeEasy.handover.HandoverCreateDefect;
import com.syralio.takeEasy.util.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

import unnamed.FloorPlan;
import unnamed.ImageSource;

/**
 * Floor plan view that loads its image as a Picasso Target and draws labelled pins over it. The
 * drawn pins come from the floor object set before loading.
 */
public class PinView extends SubsamplingScaleImageView implements Target {

    /**
     * Set by a label match in onBitmapLoaded or through setSelectedDrawPin; null until one of them
     * runs.
     */
    public PinMark selectedPin;
    public ArrayList<PinMark> drawPinList;
    public HandoverCreateDefect defect;
    public FloorPlan.FloorArea floorObj;
    public float densityDpi;
    /**
     * Both pin bitmaps are replaced by scaled copies in the constructor; onDraw offsets either one
     * by pinBitmap's size.
     */
    public Bitmap pinBitmap;
    public Bitmap selectedPinBitmap;
    public float pinWidth;
    public float pinHeight;

    //Pin Class
    public class PinMark {
        public PointF point = new PointF();
        public String label;
        public boolean selected; // marks whether the pin is selected, used for highlight
        public final PinView pinView = PinView.this;
    }

    public PinView(HandoverCreateDefect defect) {
        super(defect, null);
        this.defect = defect;
        densityDpi = getResources().getDisplayMetrics().densityDpi;
        drawPinList = new ArrayList<PinMark>();
        pinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mark_icon_blue);
        selectedPinBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mark_icon_red);
        // Pin size scales with screen density: at densityDpi 480 a 100 px wide icon gives 480/1600
        // × 100 × 1.1 ≈ 33 px, and the selected icon is another 1.1 times larger, about 36 px.
        pinWidth = (densityDpi/1600f)*pinBitmap.getWidth() * 1.1f;
        pinHeight = (densityDpi/1600f)*pinBitmap.getHeight() * 1.1f;
        pinBitmap = Bitmap.createScaledBitmap(pinBitmap, (int)pinWidth, (int)pinHeight, true);
        selectedPinBitmap = Bitmap.createScaledBitmap(selectedPinBitmap, (int)(pinWidth*1.1f), (int)(pinHeight*1.1f), true);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // Any running view animation is stopped before the pins and image are replaced.
        animate().cancel();
        clearAnimation();
        // Each load draws only the pins of the floor object set now.
        this.drawPinList.clear();
        if (this.floorObj != null) {
            for (FloorPlan.FloorArea.FloorPin floorPin : this.floorObj.pins) {
                // Coordinates are truncated to whole source pixels by intValue.
                PointF point = new PointF(floorPin.x.intValue(), floorPin.y.intValue());
                String label = floorPin.label;
                PinMark mark = new PinMark();
                mark.point = point;
                mark.label = label;
                PinMark selected = defect.selectedPin;
                // Labels are compared ignoring case; if several pins share the selected label,
                // each is flagged and the last one ends up in selectedPin.
                if (selected != null && selected.label.equalsIgnoreCase(label)) {
                    mark.selected = true; // highlight the current chosen
                    this.selectedPin = mark;
                    // The defect screen receives the newly built mark, so its selection refers to
                    // an object in the current list.
                    this.defect.setSelectedDrawPin(mark);
                }
                this.drawPinList.add(mark);
                this.invalidate();
            }
        }

        // A null bitmap throws only after the pin list has already been rebuilt.
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        } else {
            this.setImage(new ImageSource(bitmap, false));
        }
    }

    @Override
    public void onBitmapFailed(Drawable draw) {
        //Do nothing
    }

    @Override
    public void onPrepareLoad(Drawable draw) {
        //Do nothing
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // ready comes from the base class; pins are not drawn until it is set.
        if (!ready) {
            return;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        if(drawPinList != null && drawPinList.size() > 0 && pinBitmap != null) {
            for(PinMark mark : this.drawPinList) {
                if(mark.point != null) {
                    // Stored points are source image coordinates and go through sourceToViewCoord
                    // before drawing; marks without a point are skipped.
                    PointF vPin = this.sourceToViewCoord(mark.point);

                    // offset the pin bitmap from the point
                    float markXPos = vPin.x - pinBitmap.getWidth() / 3;
                    // Integer division sets the offset: a 33×44 pin is drawn 11 px left of and 11
                    // px above the mapped point.
                    float markYPos = vPin.y - pinBitmap.getHeight() / 4;

                    canvas.drawBitmap((mark.selected)?selectedPinBitmap:pinBitmap, markXPos, markYPos, paint);

                }

            }
        }
    }

    public ArrayList<PinMark> getDrawPinList() {
        return drawPinList;
    }

    public PinMark getSelectedDrawPin() {
        return selectedPin;
    }

    public void setSelectedDrawPin(PinMark selectedDrawPin) {
        this.selectedPin = selectedDrawPin;
    }

    public void setDrawPinList(ArrayList<PinMark> drawPinList) {
        this.drawPinList = drawPinList;
    }

    public void setFloorObj(FloorPlan.FloorArea floorObj) {
        this.floorObj = floorObj;
    }
    
    /**
     * Builds a standalone mark from a floor pin and hands it to the defect screen; it is not added
     * to drawPinList, not flagged selected, and no redraw is requested.
     */
    public void setCurrentDrawPinByCoordinae(FloorPlan.FloorArea.FloorPin pin){
        PinView.PinMark mark = new PinView.PinMark();
        mark.point = new PointF(pin.x.intValue(), pin.y.intValue());
        mark.label = pin.label;
        this.defect.setSelectedDrawPin(mark);
        
    }

}
