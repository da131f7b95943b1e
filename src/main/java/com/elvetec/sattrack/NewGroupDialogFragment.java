package com.elvetec.sattrack;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks for the name of a new group. The host activity hears of both buttons through
 * NewGroupDialogListener and reads the typed name with getNewGroupName.
 */
public class NewGroupDialogFragment extends DialogFragment {

    public interface NewGroupDialogListener {
        void onDialogPositiveClick(NewGroupDialogFragment dialog);
        void onDialogNegativeClick(NewGroupDialogFragment dialog);
    }

    private NewGroupDialogListener listener;
    private String newGroupName;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement the listener, or this cast throws.
        listener = (NewGroupDialogListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText nameInput = new EditText(requireContext());
        nameInput.setHint(R.string.group_name);
        nameInput.setSingleLine();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.new_group)
                .setView(nameInput)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                    newGroupName = nameInput.getText().toString().trim();
                    listener.onDialogPositiveClick(this);
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> listener.onDialogNegativeClick(this))
                .create();
    }

    String getNewGroupName() {
        return newGroupName;
    }
}
