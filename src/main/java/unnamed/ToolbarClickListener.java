/*
 * Click listener whose behavior is picked by type. Type 0 treats target as an ActionImageView and
 * runs a rich-editor JavaScript command chosen by its actionType. Type 1 finishes target as an
 * XbqWebviewActivity, and any other value finishes it as an XbqSettingActivity. The target must
 * match the type, or the cast in onClick throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.even.mricheditor.ui.ActionImageView;
import com.solneto.xbqsdk.core.ui.XbqWebviewActivity;
import com.solneto.xbqsdk.core.ui.setting.XbqSettingActivity;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Declared as KeyEvent.Callback, which both Activity and View implement, so one field can hold
     * either kind of target.
     */
    public final KeyEvent.Callback target;

    public ToolbarClickListener(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                ActionImageView actionImageView = (ActionImageView) target;
                // Each action type maps to one javascript: string handed to the view's
                // richEditorAction.executeJs. The mapping is fixed here, so a new toolbar action
                // needs its own case.
                switch (actionImageView.actionType) {
                    case BOLD:
                        actionImageView.richEditorAction.executeJs("javascript:bold()");
                        break;
                    case ITALIC:
                        actionImageView.richEditorAction.executeJs("javascript:italic()");
                        break;
                    case UNDERLINE:
                        actionImageView.richEditorAction.executeJs("javascript:underline()");
                        break;
                    case SUBSCRIPT:
                        actionImageView.richEditorAction.executeJs("javascript:subscript()");
                        break;
                    case SUPERSCRIPT:
                        actionImageView.richEditorAction.executeJs("javascript:superscript()");
                        break;
                    case STRIKETHROUGH:
                        actionImageView.richEditorAction.executeJs("javascript:strikethrough()");
                        break;
                    // NORMAL maps to formatPara, the paragraph counterpart of the H1 to H6 heading
                    // calls below.
                    case NORMAL:
                        actionImageView.richEditorAction.executeJs("javascript:formatPara()");
                        break;
                    case H1:
                        actionImageView.richEditorAction.executeJs("javascript:formatH1()");
                        break;
                    case H2:
                        actionImageView.richEditorAction.executeJs("javascript:formatH2()");
                        break;
                    case H3:
                        actionImageView.richEditorAction.executeJs("javascript:formatH3()");
                        break;
                    case H4:
                        actionImageView.richEditorAction.executeJs("javascript:formatH4()");
                        break;
                    case H5:
                        actionImageView.richEditorAction.executeJs("javascript:formatH5()");
                        break;
                    case H6:
                        actionImageView.richEditorAction.executeJs("javascript:formatH6()");
                        break;
                    // The four JUSTIFY cases map one-to-one onto justify calls with the same
                    // suffix.
                    case JUSTIFY_LEFT:
                        actionImageView.richEditorAction.executeJs("javascript:justifyLeft()");
                        break;
                    case JUSTIFY_CENTER:
                        actionImageView.richEditorAction.executeJs("javascript:justifyCenter()");
                        break;
                    case JUSTIFY_RIGHT:
                        actionImageView.richEditorAction.executeJs("javascript:justifyRight()");
                        break;
                    case JUSTIFY_FULL:
                        actionImageView.richEditorAction.executeJs("javascript:justifyFull()");
                        break;
                    case ORDERED:
                        actionImageView.richEditorAction.executeJs("javascript:insertOrderedList()");
                        break;
                    case UNORDERED:
                        actionImageView.richEditorAction.executeJs("javascript:insertUnorderedList()");
                        break;
                    case INDENT:
                        actionImageView.richEditorAction.executeJs("javascript:indent()");
                        break;
                    case OUTDENT:
                        actionImageView.richEditorAction.executeJs("javascript:outdent()");
                        break;
                    // LINE inserts a horizontal rule instead of formatting existing text.
                    case LINE:
                        actionImageView.richEditorAction.executeJs("javascript:insertHorizontalRule()");
                        break;
                    // Both block styles share formatBlock and differ only in the tag argument:
                    // blockquote for quotes, pre for code.
                    case BLOCK_QUOTE:
                        actionImageView.richEditorAction.executeJs("javascript:formatBlock('blockquote')");
                        break;
                    case BLOCK_CODE:
                        actionImageView.richEditorAction.executeJs("javascript:formatBlock('pre')");
                        break;
                    case CODE_VIEW:
                        actionImageView.richEditorAction.executeJs("javascript:codeView()");
                        break;
                    // Any other action type leaves the editor untouched.
                    default:
                        break;
                }
                // Nothing follows the outer switch, so returning here acts the same as break.
                return;
            case 1:
                // Only Activity.finish is used, so the cast serves to check the target's type.
                Activity webviewActivity = (XbqWebviewActivity) target;
                webviewActivity.finish();
                break;
            default:
                // Covers every type other than 0 and 1, so an unexpected type lands here, and this
                // cast decides whether onClick succeeds.
                Activity settingActivity = (XbqSettingActivity) target;
                settingActivity.finish();
                break;
        }
    }
}
