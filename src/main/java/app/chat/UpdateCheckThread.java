/*
 * Runs the update query on its own thread while a waiting form is shown. It then replaces that
 * form with one of three alerts: a failure notice with back, an offer with cancel and update when
 * an address came back, or a no-update notice with ok.
 */
package app.chat;

import app.richtext.res.Localizer;

// the login screen's update check: asks the update address, then offers the update or says how it went
final class UpdateCheckThread extends Thread {

    UpdateCheckThread(CheckUpdateAction owner, String name, MessageAlert form, Localizer localizer) {
        super(name);

        this.form = form;
        this.localizer = localizer;
    }

    public final void run() {
        try {
            boolean success = UpdateQuery.getInstance().checkForUpdate();

            // If the user closed the waiting form during the check, the result is dropped and no
            // alert appears.
            if (!form.isShown()) {
                return;
            }

            form.close();

            MessageAlert resultForm;

            if (!success) {
                resultForm = new MessageAlert(localizer.get("update_failed", ""));
                resultForm.addCommand(new DismissCommand(this, localizer.get("back", ""), resultForm));
            } else if (UpdateQuery.getInstance().getUpdateUrl() != null) {
                resultForm = new MessageAlert(localizer.get("update_if", ""));
                resultForm.addCommand(new HideFormCommand(this, localizer.get("cancel", ""), resultForm));
                resultForm.addCommand(new OpenUrlCommand(this, localizer.get("update", ""), resultForm));
            } else {
                resultForm = new MessageAlert(localizer.get("no_update", ""));
                resultForm.addCommand(new ConfirmCloseCommand(this, localizer.get("ok", ""), resultForm));
            }

            resultForm.show();
        } catch (Exception ex) {
            // Any exception ends the thread after printing its stack trace, and no alert is shown.
            ex.printStackTrace();
        }
    }

    private final MessageAlert form;

    private final Localizer localizer;
}
