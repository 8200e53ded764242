/*
 * Binds the views of the tag_fragment_tag_bind_five_side layout to typed final fields, so callers
 * can reach each child without repeated lookups. The inflate overloads inflate the layout,
 * optionally add it to a parent, and hand the root to bind. Bind looks up each required child by
 * resource id in a fixed order, wraps the five included detail views in TagItemDataDetail2Binding
 * objects, and passes everything to the private constructor. If any lookup returns null, bind
 * stops at that id and throws a NullPointerException naming the resource, so a binding is never
 * built with a missing view. No field changes after the constructor sets it.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.tag.cloudtag.R;
import com.melrelix.esl.template.TemplateView;

/**
 * 五面标签
 */
public final class TagFragmentTagBindFiveSideBinding implements ViewBinding {
    /**
     * The inflated layout's top view. It is kept private and exposed only through getRoot. Because
     * bind casts the View it receives, the layout's root must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Button found under R.id.btn_label. Like every public field here, it is final and is never
     * null once bind has returned.
     */
    @NonNull
    public final AppCompatButton btnLabel;

    /**
     * Bindings for the views included under R.id.item_data_detail_a through item_data_detail_e,
     * one per letter. They are built by TagItemDataDetail2Binding.bind rather than stored as raw
     * views, so the included children are reached through these objects.
     */
    @NonNull
    public final TagItemDataDetail2Binding itemDataDetailA;

    @NonNull
    public final TagItemDataDetail2Binding itemDataDetailB;

    @NonNull
    public final TagItemDataDetail2Binding itemDataDetailC;

    @NonNull
    public final TagItemDataDetail2Binding itemDataDetailD;

    @NonNull
    public final TagItemDataDetail2Binding itemDataDetailE;

    /**
     * Five containers, one per letter A to E, found under R.id.ll_change_data_a through
     * ll_change_data_e.
     */
    @NonNull
    public final LinearLayout llChangeDataA;

    @NonNull
    public final LinearLayout llChangeDataB;

    @NonNull
    public final LinearLayout llChangeDataC;

    @NonNull
    public final LinearLayout llChangeDataD;

    @NonNull
    public final LinearLayout llChangeDataE;

    /**
     * Single container found under R.id.ll_change_gateway. Unlike the lettered groups, it has no
     * per-letter copies.
     */
    @NonNull
    public final LinearLayout llChangeGateway;

    /**
     * Containers found under R.id.ll_change_template_a through ll_change_template_e, one per
     * letter.
     */
    @NonNull
    public final LinearLayout llChangeTemplateA;

    @NonNull
    public final LinearLayout llChangeTemplateB;

    @NonNull
    public final LinearLayout llChangeTemplateC;

    @NonNull
    public final LinearLayout llChangeTemplateD;

    @NonNull
    public final LinearLayout llChangeTemplateE;

    /**
     * Container found under R.id.ll_choose_page.
     */
    @NonNull
    public final LinearLayout llChoosePage;

    /**
     * Containers found under R.id.ll_data_b through ll_data_e. This group covers letters B to E
     * only, so there is no field for A.
     */
    @NonNull
    public final LinearLayout llDataB;

    @NonNull
    public final LinearLayout llDataC;

    @NonNull
    public final LinearLayout llDataD;

    @NonNull
    public final LinearLayout llDataE;

    /**
     * Container found under R.id.ll_gateway. It is looked up separately from ll_change_gateway.
     */
    @NonNull
    public final LinearLayout llGateway;

    /**
     * Containers found under R.id.ll_template_data_b through ll_template_data_e. As with llDataB
     * to llDataE, this group has no A entry.
     */
    @NonNull
    public final LinearLayout llTemplateDataB;

    @NonNull
    public final LinearLayout llTemplateDataC;

    @NonNull
    public final LinearLayout llTemplateDataD;

    @NonNull
    public final LinearLayout llTemplateDataE;

    /**
     * Instances of the project's TemplateView, one per letter A to E, found under
     * R.id.te_template_a through te_template_e.
     */
    @NonNull
    public final TemplateView  teTemplateA;

    @NonNull
    public final TemplateView  teTemplateB;

    @NonNull
    public final TemplateView  teTemplateC;

    @NonNull
    public final TemplateView  teTemplateD;

    @NonNull
    public final TemplateView  teTemplateE;

    /**
     * Containers found under R.id.template_empty_layout_a through template_empty_layout_e, one per
     * letter.
     */
    @NonNull
    public final LinearLayout templateEmptyLayoutA;

    @NonNull
    public final LinearLayout templateEmptyLayoutB;

    @NonNull
    public final LinearLayout templateEmptyLayoutC;

    @NonNull
    public final LinearLayout templateEmptyLayoutD;

    @NonNull
    public final LinearLayout templateEmptyLayoutE;

    /**
     * Text views found under R.id.tv_a through tv_e.
     */
    @NonNull
    public final TextView tvA;

    @NonNull
    public final TextView tvB;

    @NonNull
    public final TextView tvC;

    @NonNull
    public final TextView tvD;

    @NonNull
    public final TextView tvE;

    /**
     * Text view found under R.id.tv_gateway_mac.
     */
    @NonNull
    public final TextView tvGatewayMac;

    /**
     * Text views found under R.id.tv_id_a through tv_id_e, one per letter.
     */
    @NonNull
    public final TextView tvIdA;

    @NonNull
    public final TextView tvIdB;

    @NonNull
    public final TextView tvIdC;

    @NonNull
    public final TextView tvIdD;

    @NonNull
    public final TextView tvIdE;

    /**
     * Text views found under R.id.tv_template_name_a through tv_template_name_e.
     */
    @NonNull
    public final TextView tvTemplateNameA;

    /**
     * Extra text view found under R.id.tv_template_name_a_text. Only letter A has this second
     * view, so code that treats the five letters alike must handle A separately here.
     */
    @NonNull
    public final TextView tvTemplateNameAText;

    @NonNull
    public final TextView tvTemplateNameB;

    @NonNull
    public final TextView tvTemplateNameC;

    @NonNull
    public final TextView tvTemplateNameD;

    @NonNull
    public final TextView tvTemplateNameE;

    /**
     * Private so that instances come only from bind, which has already broken out on every null
     * lookup. The constructor performs no checks of its own and relies on that, so any new caller
     * would have to give the same guarantee.
     */
    private TagFragmentTagBindFiveSideBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatButton btnLabel, @NonNull TagItemDataDetail2Binding itemDataDetailA,
            @NonNull TagItemDataDetail2Binding itemDataDetailB,
            @NonNull TagItemDataDetail2Binding itemDataDetailC,
            @NonNull TagItemDataDetail2Binding itemDataDetailD,
            @NonNull TagItemDataDetail2Binding itemDataDetailE,
            @NonNull LinearLayout llChangeDataA, @NonNull LinearLayout llChangeDataB,
            @NonNull LinearLayout llChangeDataC, @NonNull LinearLayout llChangeDataD,
            @NonNull LinearLayout llChangeDataE, @NonNull LinearLayout llChangeGateway,
            @NonNull LinearLayout llChangeTemplateA, @NonNull LinearLayout llChangeTemplateB,
            @NonNull LinearLayout llChangeTemplateC, @NonNull LinearLayout llChangeTemplateD,
            @NonNull LinearLayout llChangeTemplateE, @NonNull LinearLayout llChoosePage,
            @NonNull LinearLayout llDataB, @NonNull LinearLayout llDataC,
            @NonNull LinearLayout llDataD, @NonNull LinearLayout llDataE,
            @NonNull LinearLayout llGateway, @NonNull LinearLayout llTemplateDataB,
            @NonNull LinearLayout llTemplateDataC, @NonNull LinearLayout llTemplateDataD,
            @NonNull LinearLayout llTemplateDataE, @NonNull TemplateView  teTemplateA,
            @NonNull TemplateView  teTemplateB, @NonNull TemplateView  teTemplateC,
            @NonNull TemplateView  teTemplateD, @NonNull TemplateView  teTemplateE,
            @NonNull LinearLayout templateEmptyLayoutA, @NonNull LinearLayout templateEmptyLayoutB,
            @NonNull LinearLayout templateEmptyLayoutC, @NonNull LinearLayout templateEmptyLayoutD,
            @NonNull LinearLayout templateEmptyLayoutE, @NonNull TextView tvA, @NonNull TextView tvB,
            @NonNull TextView tvC, @NonNull TextView tvD, @NonNull TextView tvE,
            @NonNull TextView tvGatewayMac, @NonNull TextView tvIdA, @NonNull TextView tvIdB,
            @NonNull TextView tvIdC, @NonNull TextView tvIdD, @NonNull TextView tvIdE,
            @NonNull TextView tvTemplateNameA, @NonNull TextView tvTemplateNameAText,
            @NonNull TextView tvTemplateNameB, @NonNull TextView tvTemplateNameC,
            @NonNull TextView tvTemplateNameD, @NonNull TextView tvTemplateNameE) {
        // Each argument is copied into the final field of the same name. The order of these
        // assignments has no effect.
        this.rootView = rootView;
        this.btnLabel = btnLabel;
        this.itemDataDetailA = itemDataDetailA;
        this.itemDataDetailB = itemDataDetailB;
        this.itemDataDetailC = itemDataDetailC;
        this.itemDataDetailD = itemDataDetailD;
        this.itemDataDetailE = itemDataDetailE;
        this.llChangeDataA = llChangeDataA;
        this.llChangeDataB = llChangeDataB;
        this.llChangeDataC = llChangeDataC;
        this.llChangeDataD = llChangeDataD;
        this.llChangeDataE = llChangeDataE;
        this.llChangeGateway = llChangeGateway;
        this.llChangeTemplateA = llChangeTemplateA;
        this.llChangeTemplateB = llChangeTemplateB;
        this.llChangeTemplateC = llChangeTemplateC;
        this.llChangeTemplateD = llChangeTemplateD;
        this.llChangeTemplateE = llChangeTemplateE;
        this.llChoosePage = llChoosePage;
        this.llDataB = llDataB;
        this.llDataC = llDataC;
        this.llDataD = llDataD;
        this.llDataE = llDataE;
        this.llGateway = llGateway;
        this.llTemplateDataB = llTemplateDataB;
        this.llTemplateDataC = llTemplateDataC;
        this.llTemplateDataD = llTemplateDataD;
        this.llTemplateDataE = llTemplateDataE;
        this.teTemplateA = teTemplateA;
        this.teTemplateB = teTemplateB;
        this.teTemplateC = teTemplateC;
        this.teTemplateD = teTemplateD;
        this.teTemplateE = teTemplateE;
        this.templateEmptyLayoutA = templateEmptyLayoutA;
        this.templateEmptyLayoutB = templateEmptyLayoutB;
        this.templateEmptyLayoutC = templateEmptyLayoutC;
        this.templateEmptyLayoutD = templateEmptyLayoutD;
        this.templateEmptyLayoutE = templateEmptyLayoutE;
        this.tvA = tvA;
        this.tvB = tvB;
        this.tvC = tvC;
        this.tvD = tvD;
        this.tvE = tvE;
        this.tvGatewayMac = tvGatewayMac;
        this.tvIdA = tvIdA;
        this.tvIdB = tvIdB;
        this.tvIdC = tvIdC;
        this.tvIdD = tvIdD;
        this.tvIdE = tvIdE;
        this.tvTemplateNameA = tvTemplateNameA;
        this.tvTemplateNameAText = tvTemplateNameAText;
        this.tvTemplateNameB = tvTemplateNameB;
        this.tvTemplateNameC = tvTemplateNameC;
        this.tvTemplateNameD = tvTemplateNameD;
        this.tvTemplateNameE = tvTemplateNameE;
    }

    /**
     * Satisfies ViewBinding by returning the same view object that was passed to bind, typed as
     * LinearLayout, so callers get the root without casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience overload, equivalent to inflate(inflater, null, false). With no parent, the
     * inflater has no parent from which to generate layout parameters for the root.
     */
    @NonNull
    public static TagFragmentTagBindFiveSideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TagFragmentTagBindFiveSideBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False is always passed, so the inflater never attaches the view itself. Passing parent
        // still lets the inflater build layout params for the root from that parent, while
        // attachment is decided just below.
        View root = inflater.inflate(R.layout.tag_fragment_tag_bind_five_side, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly. The view is added before binding, so if a later lookup in bind fails, the
        // exception comes after the root is already in parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs on the inflated root in both cases, so the same lookup checks apply whether
        // or not it was attached.
        return bind(root);
    }

    /**
     * Builds the binding from an already inflated root. The root must be a LinearLayout, or the
     * cast made when constructing fails, which happens only after all lookups have succeeded.
     */
    @NonNull
    public static TagFragmentTagBindFiveSideBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // The labeled block replaces a throw at each lookup. Any null result breaks out to the
        // code after the block, and only a full pass reaches the return inside it, so on success
        // control never reaches the throw.
        missingId: {
            // The id is updated before each lookup so that, on a break, it still holds the id that
            // failed. Only the first missing view in this order is reported: if both btn_label and
            // tv_a are absent, only btn_label is named.
            id = R.id.btn_label;
            AppCompatButton btnLabel = ViewBindings.findChildViewById(rootView, id);
            if (btnLabel == null) {
                break missingId;
            }

            // Included views are first found as plain View and checked for null like the rest,
            // then wrapped.
            id = R.id.item_data_detail_a;
            View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
            if (itemDataDetailA == null) {
                break missingId;
            }
            // The constructor receives the wrapped binding, not the raw view. If
            // TagItemDataDetail2Binding.bind throws, its exception propagates and the lookups
            // after this point do not run.
            TagItemDataDetail2Binding binding_itemDataDetailA = TagItemDataDetail2Binding.bind(itemDataDetailA);

            id = R.id.item_data_detail_b;
            View itemDataDetailB = ViewBindings.findChildViewById(rootView, id);
            if (itemDataDetailB == null) {
                break missingId;
            }
            TagItemDataDetail2Binding binding_itemDataDetailB = TagItemDataDetail2Binding.bind(itemDataDetailB);

            id = R.id.item_data_detail_c;
            View itemDataDetailC = ViewBindings.findChildViewById(rootView, id);
            if (itemDataDetailC == null) {
                break missingId;
            }
            TagItemDataDetail2Binding binding_itemDataDetailC = TagItemDataDetail2Binding.bind(itemDataDetailC);

            id = R.id.item_data_detail_d;
            View itemDataDetailD = ViewBindings.findChildViewById(rootView, id);
            if (itemDataDetailD == null) {
                break missingId;
            }
            TagItemDataDetail2Binding binding_itemDataDetailD = TagItemDataDetail2Binding.bind(itemDataDetailD);

            id = R.id.item_data_detail_e;
            View itemDataDetailE = ViewBindings.findChildViewById(rootView, id);
            if (itemDataDetailE == null) {
                break missingId;
            }
            TagItemDataDetail2Binding binding_itemDataDetailE = TagItemDataDetail2Binding.bind(itemDataDetailE);

            // From here the lookups return the concrete widget type directly. Each one searches
            // under rootView by a single id.
            id = R.id.ll_change_data_a;
            LinearLayout llChangeDataA = ViewBindings.findChildViewById(rootView, id);
            if (llChangeDataA == null) {
                break missingId;
            }

            id = R.id.ll_change_data_b;
            LinearLayout llChangeDataB = ViewBindings.findChildViewById(rootView, id);
            if (llChangeDataB == null) {
                break missingId;
            }

            id = R.id.ll_change_data_c;
            LinearLayout llChangeDataC = ViewBindings.findChildViewById(rootView, id);
            if (llChangeDataC == null) {
                break missingId;
            }

            id = R.id.ll_change_data_d;
            LinearLayout llChangeDataD = ViewBindings.findChildViewById(rootView, id);
            if (llChangeDataD == null) {
                break missingId;
            }

            id = R.id.ll_change_data_e;
            LinearLayout llChangeDataE = ViewBindings.findChildViewById(rootView, id);
            if (llChangeDataE == null) {
                break missingId;
            }

            // The gateway container is looked up between the data and template groups. Reordering
            // lookups changes only which missing id is reported first, not the result on success.
            id = R.id.ll_change_gateway;
            LinearLayout llChangeGateway = ViewBindings.findChildViewById(rootView, id);
            if (llChangeGateway == null) {
                break missingId;
            }

            id = R.id.ll_change_template_a;
            LinearLayout llChangeTemplateA = ViewBindings.findChildViewById(rootView, id);
            if (llChangeTemplateA == null) {
                break missingId;
            }

            id = R.id.ll_change_template_b;
            LinearLayout llChangeTemplateB = ViewBindings.findChildViewById(rootView, id);
            if (llChangeTemplateB == null) {
                break missingId;
            }

            id = R.id.ll_change_template_c;
            LinearLayout llChangeTemplateC = ViewBindings.findChildViewById(rootView, id);
            if (llChangeTemplateC == null) {
                break missingId;
            }

            id = R.id.ll_change_template_d;
            LinearLayout llChangeTemplateD = ViewBindings.findChildViewById(rootView, id);
            if (llChangeTemplateD == null) {
                break missingId;
            }

            id = R.id.ll_change_template_e;
            LinearLayout llChangeTemplateE = ViewBindings.findChildViewById(rootView, id);
            if (llChangeTemplateE == null) {
                break missingId;
            }

            id = R.id.ll_choose_page;
            LinearLayout llChoosePage = ViewBindings.findChildViewById(rootView, id);
            if (llChoosePage == null) {
                break missingId;
            }

            // The data group starts at B. No lookup is made for an ll_data_a id, so its absence
            // cannot make bind fail.
            id = R.id.ll_data_b;
            LinearLayout llDataB = ViewBindings.findChildViewById(rootView, id);
            if (llDataB == null) {
                break missingId;
            }

            id = R.id.ll_data_c;
            LinearLayout llDataC = ViewBindings.findChildViewById(rootView, id);
            if (llDataC == null) {
                break missingId;
            }

            id = R.id.ll_data_d;
            LinearLayout llDataD = ViewBindings.findChildViewById(rootView, id);
            if (llDataD == null) {
                break missingId;
            }

            id = R.id.ll_data_e;
            LinearLayout llDataE = ViewBindings.findChildViewById(rootView, id);
            if (llDataE == null) {
                break missingId;
            }

            id = R.id.ll_gateway;
            LinearLayout llGateway = ViewBindings.findChildViewById(rootView, id);
            if (llGateway == null) {
                break missingId;
            }

            id = R.id.ll_template_data_b;
            LinearLayout llTemplateDataB = ViewBindings.findChildViewById(rootView, id);
            if (llTemplateDataB == null) {
                break missingId;
            }

            id = R.id.ll_template_data_c;
            LinearLayout llTemplateDataC = ViewBindings.findChildViewById(rootView, id);
            if (llTemplateDataC == null) {
                break missingId;
            }

            id = R.id.ll_template_data_d;
            LinearLayout llTemplateDataD = ViewBindings.findChildViewById(rootView, id);
            if (llTemplateDataD == null) {
                break missingId;
            }

            id = R.id.ll_template_data_e;
            LinearLayout llTemplateDataE = ViewBindings.findChildViewById(rootView, id);
            if (llTemplateDataE == null) {
                break missingId;
            }

            // The generic lookup result is cast when it is assigned. A view of another class under
            // these ids therefore throws ClassCastException here rather than the missing-view
            // NullPointerException.
            id = R.id.te_template_a;
            TemplateView teTemplateA = ViewBindings.findChildViewById(rootView, id);
            if (teTemplateA == null) {
                break missingId;
            }

            id = R.id.te_template_b;
            TemplateView teTemplateB = ViewBindings.findChildViewById(rootView, id);
            if (teTemplateB == null) {
                break missingId;
            }

            id = R.id.te_template_c;
            TemplateView teTemplateC = ViewBindings.findChildViewById(rootView, id);
            if (teTemplateC == null) {
                break missingId;
            }

            id = R.id.te_template_d;
            TemplateView teTemplateD = ViewBindings.findChildViewById(rootView, id);
            if (teTemplateD == null) {
                break missingId;
            }

            id = R.id.te_template_e;
            TemplateView teTemplateE = ViewBindings.findChildViewById(rootView, id);
            if (teTemplateE == null) {
                break missingId;
            }

            id = R.id.template_empty_layout_a;
            LinearLayout templateEmptyLayoutA = ViewBindings.findChildViewById(rootView, id);
            if (templateEmptyLayoutA == null) {
                break missingId;
            }

            id = R.id.template_empty_layout_b;
            LinearLayout templateEmptyLayoutB = ViewBindings.findChildViewById(rootView, id);
            if (templateEmptyLayoutB == null) {
                break missingId;
            }

            id = R.id.template_empty_layout_c;
            LinearLayout templateEmptyLayoutC = ViewBindings.findChildViewById(rootView, id);
            if (templateEmptyLayoutC == null) {
                break missingId;
            }

            id = R.id.template_empty_layout_d;
            LinearLayout templateEmptyLayoutD = ViewBindings.findChildViewById(rootView, id);
            if (templateEmptyLayoutD == null) {
                break missingId;
            }

            id = R.id.template_empty_layout_e;
            LinearLayout templateEmptyLayoutE = ViewBindings.findChildViewById(rootView, id);
            if (templateEmptyLayoutE == null) {
                break missingId;
            }

            // In the text view lookups that follow, a TextView subclass in the layout still
            // satisfies the typed assignment.
            id = R.id.tv_a;
            TextView tvA = ViewBindings.findChildViewById(rootView, id);
            if (tvA == null) {
                break missingId;
            }

            id = R.id.tv_b;
            TextView tvB = ViewBindings.findChildViewById(rootView, id);
            if (tvB == null) {
                break missingId;
            }

            id = R.id.tv_c;
            TextView tvC = ViewBindings.findChildViewById(rootView, id);
            if (tvC == null) {
                break missingId;
            }

            id = R.id.tv_d;
            TextView tvD = ViewBindings.findChildViewById(rootView, id);
            if (tvD == null) {
                break missingId;
            }

            id = R.id.tv_e;
            TextView tvE = ViewBindings.findChildViewById(rootView, id);
            if (tvE == null) {
                break missingId;
            }

            id = R.id.tv_gateway_mac;
            TextView tvGatewayMac = ViewBindings.findChildViewById(rootView, id);
            if (tvGatewayMac == null) {
                break missingId;
            }

            id = R.id.tv_id_a;
            TextView tvIdA = ViewBindings.findChildViewById(rootView, id);
            if (tvIdA == null) {
                break missingId;
            }

            id = R.id.tv_id_b;
            TextView tvIdB = ViewBindings.findChildViewById(rootView, id);
            if (tvIdB == null) {
                break missingId;
            }

            id = R.id.tv_id_c;
            TextView tvIdC = ViewBindings.findChildViewById(rootView, id);
            if (tvIdC == null) {
                break missingId;
            }

            id = R.id.tv_id_d;
            TextView tvIdD = ViewBindings.findChildViewById(rootView, id);
            if (tvIdD == null) {
                break missingId;
            }

            id = R.id.tv_id_e;
            TextView tvIdE = ViewBindings.findChildViewById(rootView, id);
            if (tvIdE == null) {
                break missingId;
            }

            id = R.id.tv_template_name_a;
            TextView tvTemplateNameA = ViewBindings.findChildViewById(rootView, id);
            if (tvTemplateNameA == null) {
                break missingId;
            }

            // The A-only extra text view is checked between the A and B name views, matching the
            // field order used by the constructor.
            id = R.id.tv_template_name_a_text;
            TextView tvTemplateNameAText = ViewBindings.findChildViewById(rootView, id);
            if (tvTemplateNameAText == null) {
                break missingId;
            }

            id = R.id.tv_template_name_b;
            TextView tvTemplateNameB = ViewBindings.findChildViewById(rootView, id);
            if (tvTemplateNameB == null) {
                break missingId;
            }

            id = R.id.tv_template_name_c;
            TextView tvTemplateNameC = ViewBindings.findChildViewById(rootView, id);
            if (tvTemplateNameC == null) {
                break missingId;
            }

            id = R.id.tv_template_name_d;
            TextView tvTemplateNameD = ViewBindings.findChildViewById(rootView, id);
            if (tvTemplateNameD == null) {
                break missingId;
            }

            // Last lookup. Passing it means every required child was found.
            id = R.id.tv_template_name_e;
            TextView tvTemplateNameE = ViewBindings.findChildViewById(rootView, id);
            if (tvTemplateNameE == null) {
                break missingId;
            }

            // Reached only when no lookup broke out. The cast of rootView to LinearLayout happens
            // here. The arguments must stay in the constructor's parameter order, since many
            // adjacent parameters share a type and a swap would still compile.
            return new TagFragmentTagBindFiveSideBinding((LinearLayout) rootView, btnLabel,
                    binding_itemDataDetailA, binding_itemDataDetailB, binding_itemDataDetailC,
                    binding_itemDataDetailD, binding_itemDataDetailE, llChangeDataA, llChangeDataB,
                    llChangeDataC, llChangeDataD, llChangeDataE, llChangeGateway, llChangeTemplateA,
                    llChangeTemplateB, llChangeTemplateC, llChangeTemplateD, llChangeTemplateE,
                    llChoosePage, llDataB, llDataC, llDataD, llDataE, llGateway, llTemplateDataB,
                    llTemplateDataC, llTemplateDataD, llTemplateDataE, teTemplateA, teTemplateB,
                    teTemplateC, teTemplateD, teTemplateE, templateEmptyLayoutA,
                    templateEmptyLayoutB, templateEmptyLayoutC, templateEmptyLayoutD,
                    templateEmptyLayoutE, tvA, tvB, tvC, tvD, tvE, tvGatewayMac, tvIdA, tvIdB, tvIdC,
                    tvIdD, tvIdE, tvTemplateNameA, tvTemplateNameAText, tvTemplateNameB,
                    tvTemplateNameC, tvTemplateNameD, tvTemplateNameE);
        }
        // Reached only after a break. getResourceName turns the failing id into its full resource
        // name, of the form package:id/btn_label, for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view fails here at bind time with the resource name, rather than later when a
        // field is used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
