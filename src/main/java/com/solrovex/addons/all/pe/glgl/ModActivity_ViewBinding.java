/*
 * Connects ModActivity to its layout: the constructor looks up each required view in a source view
 * by id and assigns it to the matching field, and unbind sets every one of those fields back to
 * null. The two-argument constructor does the work; the one-argument form uses the activity's
 * window decor view as the source. Once unbound, the fields must not be used again, and a second
 * unbind throws.
 */
package com.solrovex.addons.all.pe.glgl;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ModActivity_ViewBinding implements Unbinder {
  private ModActivity target;

  public ModActivity_ViewBinding(ModActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModActivity_ViewBinding(ModActivity target, View source) {
    this.target = target;

    // Each lookup checks that the view exists and has the given type; the quoted field name is
    // used in the error message when it does not.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textType = Utils.findRequiredViewAsType(source, R.id.item_type, "field 'textType'", TextView.class);
    target.textMcVersion = Utils.findRequiredViewAsType(source, R.id.item_mc_version, "field 'textMcVersion'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'imageView'", ImageView.class);
    target.textDownloads = Utils.findRequiredViewAsType(source, R.id.item_downloads, "field 'textDownloads'", TextView.class);
    target.textRating = Utils.findRequiredViewAsType(source, R.id.item_rating_count, "field 'textRating'", TextView.class);
    target.textText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'textText'", TextView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'textTitle'", TextView.class);
    target.textRef = Utils.findRequiredViewAsType(source, R.id.item_ref, "field 'textRef'", TextView.class);
    target.layoutImages = Utils.findRequiredViewAsType(source, R.id.layout_images, "field 'layoutImages'", LinearLayout.class);
    target.layoutDownloads = Utils.findRequiredViewAsType(source, R.id.layout_downloads, "field 'layoutDownloads'", LinearLayout.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'next'", Button.class);
    target.templateView = Utils.findRequiredViewAsType(source, R.id.my_template, "field 'templateView'", TemplateView.class);
    target.templateView2 = Utils.findRequiredViewAsType(source, R.id.my_template_2, "field 'templateView2'", TemplateView.class);
    target.templateViewDone = Utils.findRequiredViewAsType(source, R.id.my_template_done, "field 'templateViewDone'", TemplateView.class);
    target.textComplete = Utils.findRequiredViewAsType(source, R.id.item_complete, "field 'textComplete'", TextView.class);
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ModActivity target = this.target;
    // A null target means unbind has already run, so a second call throws instead of failing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so the binder no longer holds the
    // activity.
    this.target = null;

    target.toolbar = null;
    target.textType = null;
    target.textMcVersion = null;
    target.imageView = null;
    target.textDownloads = null;
    target.textRating = null;
    target.textText = null;
    target.textTitle = null;
    target.textRef = null;
    target.layoutImages = null;
    target.layoutDownloads = null;
    target.next = null;
    target.templateView = null;
    target.templateView2 = null;
    target.templateViewDone = null;
    target.textComplete = null;
    target.layoutTop = null;
  }
}
