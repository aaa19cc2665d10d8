package elvevan.ambit.mobile.publish;

public final class R {
  private R() {}

  public static final class color {
    public static final int cancel_color=0x7f010000;

    public static final int hint_color=0x7f010001;

    public static final int line_color=0x7f010002;

    public static final int success_color=0x7f010003;

    public static final int warning_color=0x7f010004;

    private color() {}
  }

  public static final class drawable {
    public static final int ic_fingerprint_error=0x7f020000;

    public static final int ic_fingerprint_success=0x7f020001;

    public static final int ic_fp_40px=0x7f020002;

    public static final int icon=0x7f020003;

    public static final int launcher_icon=0x7f020004;

    public static final int launcher_icon2=0x7f020005;

    public static final int screen=0x7f020006;

    private drawable() {}
  }

  public static final class id {
    public static final int buttonPanel=0x7f030000;

    public static final int cancel_button=0x7f030001;

    public static final int fingerprint_auth_dialog_title=0x7f030002;

    public static final int fingerprint_container=0x7f030003;

    public static final int fingerprint_description=0x7f030004;

    public static final int fingerprint_icon=0x7f030005;

    public static final int no_button=0x7f030006;

    public static final int spacer=0x7f030007;

    public static final int yes_button=0x7f030008;

    private id() {}
  }

  public static final class layout {
    public static final int fingerprint_confirm_dialog=0x7f040000;

    public static final int fingerprint_dialog_container=0x7f040001;

    public static final int fingerprint_dialog_content=0x7f040002;

    private layout() {}
  }

  public static final class string {
    public static final int activity_name=0x7f050000;

    public static final int app_name=0x7f050001;

    public static final int cancel=0x7f050002;

    public static final int enable_fingerprint=0x7f050003;

    public static final int enable_fingerprint_desc=0x7f050004;

    public static final int fingerprint_auth_dialog_title=0x7f050005;

    public static final int fingerprint_description=0x7f050006;

    public static final int fingerprint_hint=0x7f050007;

    public static final int fingerprint_not_recognized=0x7f050008;

    public static final int fingerprint_success=0x7f050009;

    public static final int fingerprint_too_many_attempts=0x7f05000a;

    public static final int launcher_name=0x7f05000b;

    public static final int new_fingerprint_enrolled_description=0x7f05000c;

    public static final int no=0x7f05000d;

    public static final int ok=0x7f05000e;

    public static final int secure_lock_screen_required=0x7f05000f;

    public static final int use_backup=0x7f050010;

    public static final int yes=0x7f050011;

    private string() {}
  }

  public static final class xml {
    public static final int config=0x7f060000;

    private xml() {}
  }
}
