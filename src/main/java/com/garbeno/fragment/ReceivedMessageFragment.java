/*
 * Shows every stored notification, newest first, in a vertical list, and lets the user close the
 * hosting activity. The list is read once from DBHandler each time the fragment's view is created
 * and handed to the ListOfNotifications adapter.
 */
package com.garbeno.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garbeno.R;
import com.garbeno.adapter.ListOfNotifications;
import com.garbeno.database.DBHandler;
import com.garbeno.util.divider_item.EqualSpaceItemDecoration;

public class ReceivedMessageFragment extends Fragment implements View.OnClickListener {

    RecyclerView rvListOfNotifications;
    Button btnExit, btnGoToLog;

    public ReceivedMessageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_received_message, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvListOfNotifications = (RecyclerView) view.findViewById(R.id.rvListOfNotifications);
        btnExit = (Button) view.findViewById(R.id.btnExit);
        btnGoToLog = (Button) view.findViewById(R.id.btnGoToLog);

        // The notification rows are loaded synchronously from SQLite while the view is being set
        // up.
        rvListOfNotifications.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvListOfNotifications.addItemDecoration(new EqualSpaceItemDecoration(5));
        rvListOfNotifications.setAdapter(new ListOfNotifications(new DBHandler(getActivity()).getNotifications(), getActivity()));

        btnExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is compared by reference with the stored button, so only the exit
        // button finishes the activity.
        if(view == btnExit){
            getActivity().finish();
        }
    }
}
