/*
 * Checkable view that draws a single drawable centred in its bounds and toggles its checked state
 * on click. setButtonDrawable makes this view the drawable's callback. drawableStateChanged copies
 * the view's state onto the drawable, including the checked state added by onCreateDrawableState,
 * and onDraw centres the drawable at its intrinsic size. setChecked refreshes that state and
 * notifies two optional listeners. SavedState carries the checked flag across save and restore.
 */
package com.fentarix.rail.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.widget.Checkable;

public class CenteredCompoundButton extends View implements Checkable {
    public boolean checked;
    /**
     * True while listeners are being notified. A setChecked call made from inside a listener
     * updates the state but notifies no one again.
     */
    public boolean broadcasting;
    /**
     * Called before onCheckedChangeWidgetListener on each change.
     */
    public CenteredCompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    public CenteredCompoundButton.OnCheckedChangeListener onCheckedChangeWidgetListener;
    public Drawable buttonDrawable;

    public CenteredCompoundButton(Context context) {
        this(context, null);
    }

    public CenteredCompoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenteredCompoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clickable, so that a tap ends in performClick, which toggles.
        setClickable(true);
    }

    /**
     * A nonzero id equal to the current one returns early. Id 0 resolves to a null drawable, which
     * the Drawable overload does not install; it only refreshes state.
     */
    public void setButtonDrawable(int resid) {
        if(resid != 0 && resid == this.buttonDrawableResId) {
            return;
        }

        this.buttonDrawableResId = resid;
        Drawable d = null;
        if(this.buttonDrawableResId != 0) {
            d = this.getResources().getDrawable(this.buttonDrawableResId);
        }

        this.setButtonDrawable(d);
    }

    public int buttonDrawableResId;
    public void setButtonDrawable(Drawable d) {
        // A null drawable keeps the current one. A new drawable replaces it only after the old
        // one's callback is cleared and its scheduled work is cancelled.
        if(d != null) {
            if(this.buttonDrawable != null) {
                this.buttonDrawable.setCallback(null);
                this.unscheduleDrawable(this.buttonDrawable);
            }

            d.setCallback(this);
            // The new drawable starts shown only if the view itself is shown.
            d.setVisible(this.getVisibility() == View.VISIBLE, false);
            this.buttonDrawable = d;
        }

        // Triggers drawableStateChanged, which pushes the current state, checked included, onto
        // the drawable.
        this.refreshDrawableState();
    }

    public void drawableStateChanged() {
        super.drawableStateChanged();
        if(this.buttonDrawable != null) {
            int[] myDrawableState = this.getDrawableState();
            this.buttonDrawable.setState(myDrawableState);
            this.invalidate();
        }

    }

    @ViewDebug.ExportedProperty
    public boolean isChecked() {
        return this.checked;
    }

    public void toggle() {
        this.setChecked(!this.checked);
    }

    /**
     * Merged into the drawable state by onCreateDrawableState while the view is checked.
     */
    public static final int[] CHECKED_STATE_SET = new int[]{16842912};

    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that the checked state can be merged without growing the
        // array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if(this.isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable buttonDrawable = this.buttonDrawable;
        if (buttonDrawable != null) {
            final int height = buttonDrawable.getIntrinsicHeight();
            final int width = buttonDrawable.getIntrinsicWidth();

            // Centres the drawable at its intrinsic size. For example, a 24×24 drawable in a
            // 100×60 view gives left 38 and top 18; a drawable larger than the view gets negative
            // offsets.
            final int top = (this.getHeight() - height) / 2;
            final int left = (this.getWidth() - width) / 2;

            buttonDrawable.setBounds(left, top, left + width, top + height);
            buttonDrawable.draw(canvas);
        }
    }

    public boolean verifyDrawable(Drawable who) {
        // Lets the button drawable's invalidate and schedule calls reach this view, which
        // setButtonDrawable made its callback.
        return super.verifyDrawable(who) || who == this.buttonDrawable;
    }

    public boolean performClick() {
        // Toggles before super.performClick, so a click listener already sees the new state.
        this.toggle();
        return super.performClick();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A tap toggles once, in performClick when the touch ends; a touch taken over by a parent,
        // such as a swipe of the icon pager, toggles nothing.
        return super.onTouchEvent(event);
    }

    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the checked flag is saved in addition to the View's own state.
        CenteredCompoundButton.SavedState ss = new CenteredCompoundButton.SavedState(superState);
        ss.checked = this.isChecked();
        return ss;
    }

    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState in this class.
        CenteredCompoundButton.SavedState ss = (CenteredCompoundButton.SavedState)state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Goes through setChecked, so listeners are notified if the restored value differs from
        // the current one.
        this.setChecked(ss.checked);
        requestLayout();
    }

    @Override
    public void setChecked(boolean checked) {
        // An unchanged value does nothing, so repeated calls neither refresh state nor notify
        // anyone.
        if(this.checked != checked) {
            this.checked = checked;
            this.refreshDrawableState();
            if(!this.broadcasting) {
                this.broadcasting = true;
                if(this.onCheckedChangeListener != null) {
                    this.onCheckedChangeListener.onCheckedChanged(this, this.checked);
                }

                if(this.onCheckedChangeWidgetListener != null) {
                    this.onCheckedChangeWidgetListener.onCheckedChanged(this, this.checked);
                }

                this.broadcasting = false;
            }
        }

    }

    public void setOnCheckedChangeListener(CenteredCompoundButton.OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public void setOnCheckedChangeWidgetListener(CenteredCompoundButton.OnCheckedChangeListener listener) {
        this.onCheckedChangeWidgetListener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when the checked state of a compound button
     * changed.
     */
    public static interface OnCheckedChangeListener {
        /**
         * Called when the checked state of a compound button has changed.
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        void onCheckedChanged(CenteredCompoundButton buttonView, boolean isChecked);
    }


    public static class SavedState extends BaseSavedState {
        /**
         * Rebuilds instances through the private Parcel constructor.
         */
        public static final Parcelable.Creator<CenteredCompoundButton.SavedState> CREATOR = new Parcelable.Creator<CenteredCompoundButton.SavedState>()
        {
            public CenteredCompoundButton.SavedState createFromParcel(Parcel in) {
                return new CenteredCompoundButton.SavedState(in);
            }

            public CenteredCompoundButton.SavedState[] newArray(int size) {
                return new CenteredCompoundButton.SavedState[size];
            }
        };
        public boolean checked;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads the flag as a boxed Boolean right after the super state; this order must match
            // writeToParcel.
            this.checked = ((Boolean)in.readValue(null)).booleanValue();
        }

        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(Boolean.valueOf(this.checked));
        }

        public String toString() {
            return "CompoundButton.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " checked=" + this.checked + "}";
        }
    }
}
