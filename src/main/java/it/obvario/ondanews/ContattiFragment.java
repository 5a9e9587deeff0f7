/*
 * Contact screen with two buttons. The phone button opens a chooser built from the
 * contacts_chooser array. Its first entry places a direct call, asking for CALL_PHONE first on
 * Android 6.0 and later; its second opens a WhatsApp chat through sendMessageOnWhatsApp. The email
 * button hands a prefilled message to the user's mail apps through a chooser.
 */
package it.obvario.ondanews;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class ContattiFragment extends Fragment {


    public ContattiFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_contatti, container, false);
        Button shareTelButton = v.findViewById(R.id.buttonTelefona);
        shareTelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(R.array.contacts_chooser, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped entry's index in contacts_chooser, so the order of
                        // that array must match these cases.
                        switch (which) {
                            case 0:
                                // ACTION_CALL dials at once, without the dialer's confirmation,
                                // and needs the CALL_PHONE permission.
                                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "+390100000000"));
                                // Below Android 6.0 the permission is granted at install, so the
                                // call starts directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        // Asks for the permission with request code 1 and returns
                                        // without calling; once it is granted, choosing the entry
                                        // again places the call.
                                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.CALL_PHONE}, 1);
                                        return;
                                    }
                                    startActivity(callIntent);
                                } else {
                                    startActivity(callIntent);
                                }

                                break;
                            case 1:
                                sendMessageOnWhatsApp("+390100000000", "WhatsApp da NewsPortal Android: ");
                                break;
                        }
                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        Button sendEmailButton = v.findViewById(R.id.buttonEmail);
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@news-portal.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Info dall'app NewsPortal per Android");
                startActivity(Intent.createChooser(intent, "Invia email"));
            }
        });
        return v;
    }

    /**
     * Opens a WhatsApp chat with phone and text prefilled through the api.whatsapp.com send URL.
     * Pinning the package sends the intent straight to the WhatsApp app. When that app is not
     * installed, startActivity throws ActivityNotFoundException and a toast is shown instead.
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than from an activity.
     */
    public void sendMessageOnWhatsApp(String phoneNumber, String message) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + phoneNumber + "&text=" + message));
        sendIntent.setPackage("com.whatsapp");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getActivity().getApplicationContext().startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.no_whatsapp_msg, Toast.LENGTH_LONG).show();
        }
    }

}
