/*
 * Adapter for a reorderable category grid in which each position falls into one of three bands
 * around noRecordIndex: real RecordType tiles before it, an add tile at it, and invisible filler
 * tiles after it. getView picks the band through getItemViewType. It then either binds a category
 * tile, reusing a recycled one where possible, or returns an add or blank tile recognised by its
 * string tag. In edit mode each bound category tile shows its delete button and gets a wobble
 * animator kept in animators; setIsEditMode(false) cancels them all. The listener setters and
 * setNoRecordIndex need to be called before the grid asks for views, since tiles read them when
 * they are built.
 */
package com.altarix.mobile.kdjz.modules.AddNewRecord;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Models.RecordType;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.DynmaicGridView.BaseDynamicGridAdapter;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.util.ArrayList;
import java.util.List;

public class IconPayTypeAdapter extends BaseDynamicGridAdapter {
    /**
     * Collects each category view that getView inflates; views are added here but never removed.
     */
    public ArrayList<View> iconTypes;

    private View.OnClickListener btnDeleteListener;
    private View.OnClickListener btnPlusClk;
    public boolean isEditMode = false;
    /**
     * Position of the add tile, which is also the number of category positions in front of it.
     */
    private int noRecordIndex;

    protected IconPayTypeAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        iconTypes = new ArrayList<View>();
        animators = new ArrayList<ObjectAnimator>();
    }

    public View addIconAddType() {
        RelativeLayout rl = (RelativeLayout) View.inflate(getContext(), R.layout.paytype_unit, null);
        ImageView img = (ImageView) rl.findViewById(R.id.jiyibi_paytype_unit_img);
        img.setImageResource(R.drawable.jiyibi_icon_plus);
        TextView txt = (TextView) rl.findViewById(R.id.jiyibi_paytype_unit_txt);
        txt.setText("添加");
        ImageView btnDelete = (ImageView) rl.findViewById(R.id.jiyibi_paytype_unit_btn_delete);
        btnDelete.setVisibility(View.GONE);

        return rl;
    }

    @Override
    public boolean canReorder(int pos) {
        // Only category tiles can be dragged: with noRecordIndex 5, positions 0–4 are movable
        // while the add tile and fillers stay put.
        return pos < noRecordIndex ? true : false;
    }

    public View createPayTypeUnitFromLayout(RecordType payType) {
        View rl = View.inflate(getContext(), R.layout.paytype_unit, null);
        ImageView img = (ImageView) rl.findViewById(R.id.jiyibi_paytype_unit_img);
        img.setImageResource(ResManager.getPayTypeIconResId(payType.getImgSrcId()).drawableId);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        TextView txt = (TextView) rl.findViewById(R.id.jiyibi_paytype_unit_txt);
        txt.setText(payType.getTypeDesc());
        ImageView btnDelete = (ImageView) rl.findViewById(R.id.jiyibi_paytype_unit_btn_delete);
        btnDelete.setTag(payType);
        // Delete button visibility is set from isEditMode when the tile is built, and
        // updateUnitFromLayout sets it again on every rebind.
        btnDelete.setVisibility(isEditMode == false ? View.GONE : View.VISIBLE);
        btnDelete.setOnClickListener(btnDeleteListener);

        // The RecordType tag also tells getIconAdd and getIconWhite that a recycled view of this
        // kind is not theirs.
        rl.setTag(payType);

        return rl;
    }

    public RecordType getFakeRecordData() {
        RecordType data = new RecordType();
        // Id -1 marks this record as a placeholder, which getView recognises and leaves unbound.
        data.setId(-1);
        data.setTypeId(0L);
        data.setTypeDesc("");
        return data;
    }

    public View getIconAdd(View contentView) {
        // A recycled view is reused only if it already carries the "add" tag. Anything else, such
        // as a category tile, is replaced with a freshly built add tile that gets the plus
        // listener.
        if (contentView == null || contentView.getTag().equals("add") == false) {
            contentView = addIconAddType();
            contentView.setOnClickListener(btnPlusClk);

            contentView.setTag("add");
        }
        return contentView;
    }

    public View getIconWhite(View contentView) {
        if (contentView == null || contentView.getTag().equals("white") == false) {
            // A blank tile is a category tile built from placeholder data with every child made
            // invisible, so it keeps the cell's size while showing nothing.
            contentView = createPayTypeUnitFromLayout(getFakeRecordData());
            contentView.setTag("white");
            contentView.findViewById(R.id.jiyibi_paytype_unit_img).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.jiyibi_paytype_unit_txt).setVisibility(View.INVISIBLE);
            contentView.findViewById(R.id.jiyibi_paytype_unit_btn_delete).setVisibility(View.INVISIBLE);
        }
        return contentView;
    }

    @Override
    public int getItemViewType(int position) {
        // With noRecordIndex 5, positions 0–4 give 0, position 5 gives 1, and positions 6 onward
        // give 2.
        if (position == noRecordIndex)
            return 1;
        else if (position <= noRecordIndex)
            return 0;
        else
            return 2;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            RecordType data = (RecordType) getItem(position);
            // New category views are inflated once and remembered in iconTypes; a recycled one is
            // rebound below instead.
            if (contentView == null) {
                contentView = createPayTypeUnitFromLayout(data);
                iconTypes.add(contentView);
            }

            if (data.getId() == -1)
                return contentView;

            contentView = updateUnitFromLayout(contentView, data);
        } else if (getItemViewType(position) == 1) {
            return getIconAdd(contentView);
        } else if (getItemViewType(position) == 2) {
            return getIconWhite(contentView);
        }
        return contentView;
    }

    public void setBtnDeleteListener(View.OnClickListener lsner) {
        btnDeleteListener = lsner;
    }

    public void setBtnPlusListner(View.OnClickListener lsner) {
        btnPlusClk = lsner;
    }

    public void setIsEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        // Leaving edit mode cancels every wobble. Cancel also fires onAnimationEnd, which resets
        // the layer type and the rotation.
        if (isEditMode == false) {
            for (Animator a : animators) {
                a.cancel();
            }
            animators.clear();
        }
    }

    public void setNoRecordIndex(int productIndex) {
        noRecordIndex = productIndex;
    }

    /**
     * 将多出的布局内容刷新到Unit的本体中。
     * 
     * @param contentView
     * @param data
     * 
     * @return contentView
     */
    public View updateUnitFromLayout(View contentView, RecordType data) {
        ImageView img = (ImageView) contentView.findViewById(R.id.jiyibi_paytype_unit_img);
        img.setImageResource(ResManager.getPayTypeIconResId(data.getImgSrcId()).drawableId);
        img.setVisibility(View.VISIBLE);

        TextView txt = (TextView) contentView.findViewById(R.id.jiyibi_paytype_unit_txt);
        txt.setText(data.getTypeDesc());
        txt.setVisibility(View.VISIBLE);

        ImageView btnDelete = (ImageView) contentView.findViewById(R.id.jiyibi_paytype_unit_btn_delete);
        btnDelete.setTag(data);
        // The listener never consumes touches, so the delete click listener attached in
        // createPayTypeUnitFromLayout still fires.
        btnDelete.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        contentView.setTag(data);

        if (isEditMode) {
            // Walks backwards so that removals do not shift entries not yet checked. Any wobble
            // already on this view is cancelled first, so rebinding never stacks two animators on
            // one tile.
            for (int i = animators.size() - 1; i >= 0; i--) {
                if (animators.get(i).getTarget() == contentView) {
                    animators.remove(i).cancel();
                }
            }
            ObjectAnimator oa = createBaseWobble(contentView);
            // Rotates between 2 and -2 degrees, 150 ms per swing, reversing until cancelled.
            float v = 2.0f;
            oa.setFloatValues(v, -v);
            oa.start();

            animators.add(oa);
        }
        btnDelete.setVisibility(isEditMode == false ? View.GONE : View.VISIBLE);
        return contentView;
    }

    /**
     * Every running wobble, one per tile bound in edit mode. The list is created in the
     * constructor.
     */
    List<ObjectAnimator> animators;

    @TargetApi(11)
    private ObjectAnimator createBaseWobble(final View v) {
        // software layer while wobbling, reset when the animation ends
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Wobble
        final ObjectAnimator oa = new ObjectAnimator();
        oa.setDuration(150);
        oa.setRepeatMode(ValueAnimator.REVERSE);
        oa.setRepeatCount(ValueAnimator.INFINITE);
        oa.setPropertyName("rotation");
        oa.setTarget(v);
        oa.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                v.setLayerType(View.LAYER_TYPE_NONE, null);
                v.setRotation(0);
            }
        });
        return oa;
    }
}
