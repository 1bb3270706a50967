/*
 * Builds a dialog that composes a feedback email: recipients come from a string array resource,
 * the subject follows the spinner's current choice, and the body is read from a text field when
 * Send is pressed. One intent is shared by the spinner listener and the Send handler, so each
 * selection overwrites the subject and the body is added last, just before a chooser is shown.
 */
package io.evbetro.fallout4builder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * A dialog for sending feedback emails.
 * Creates an email intent with an autofilled address and a selected subject line.
 *
 */
public class FeedbackDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle saved) {

        Activity activity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflated with no parent because the dialog supplies its own container through setView.
        final View view = inflater.inflate(R.layout.fragment_feedback_dialog, null);

        // ACTION_SENDTO with a bare "mailto:" URI offers only apps that handle mailto links.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

        emailIntent.putExtra(Intent.EXTRA_EMAIL,getResources().getStringArray(R.array.email));

        final Spinner spinner = (Spinner) view.findViewById(R.id.email_subject);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String choice = parent.getItemAtPosition(position).toString();

                // putExtra replaces any earlier subject, so only the last selection is sent.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, choice);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        emailIntent
                .setData(Uri.parse("mailto:"));



        // Only a positive button is set; dismissing the dialog sends nothing.
        builder.setView(view)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The body is read at click time, so every edit made up to that point is
                        // included.
                        String bodyText = ((EditText) view.findViewById(R.id.email_body)).getText()
                                .toString();

                        emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);

                        startActivity(Intent.createChooser(emailIntent, "Send your email via:"));
                    }
                });

        return builder.create();
    }
}
