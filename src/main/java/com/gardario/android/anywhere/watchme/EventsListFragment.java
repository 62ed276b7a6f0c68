/*
 * Shows a grid of events with the signed-in Google+ profile above it, using a Play services client
 * tied to the fragment's lifecycle. The client is built in onCreate, connected in onResume and
 * disconnected in onPause. Once connected, it refreshes the profile, redraws the grid so the +1
 * buttons get set up, and reports the account name to the host activity. The host must implement
 * Callbacks, which supplies the image loader for avatars and thumbnails and receives event clicks.
 * showEvents replaces the grid's adapter with one over the given list.
 */
package com.gardario.android.anywhere.watchme;

import android.app.Activity;
import android.app.Fragment;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.model.people.Person;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.watchme.util.Event;
import com.gardario.android.anywhere.watchme.util.ImageFetcher;
import com.gardario.android.anywhere.watchme.util.ImageLoader;

import java.util.List;

/**
 * Fragment that shows events in a {@link GridView} together with the signed-in Google+ profile.
 */
public class EventsListFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = EventsListFragment.class.getName();
    private GoogleApiClient apiClient;
    private GridView gridView;
    private Callbacks callbacks;
    private ImageLoader imageLoader;

    /**
     * Reads the current person from the client and fills the avatar and name views, or clears them
     * when the client is not connected or has no person. The fragment's view must already exist,
     * because getView() is used directly.
     */
    public void updateProfile() {
        if (apiClient.isConnected() && Plus.PeopleApi.getCurrentPerson(apiClient) != null) {
            Person person = Plus.PeopleApi.getCurrentPerson(apiClient);

            // Each part is set only when the person has it, so a missing image or name leaves that
            // view as it was.
            if (person.hasImage()) {
                ImageView avatarView = (ImageView) getView().findViewById(R.id.avatar);
                imageLoader.loadImage(person.getImage().getUrl(), avatarView);
            }
            if (person.hasDisplayName()) {
                TextView personDisplayName = (TextView) getView().findViewById(R.id.display_name);
                personDisplayName.setText(person.getDisplayName());
            }
        } else {
            // Not signed in: clear the profile views.
            ImageView avatarView = (ImageView) getView().findViewById(R.id.avatar);
            avatarView.setImageDrawable(null);
            TextView nameView = (TextView) getView().findViewById(R.id.display_name);
            nameView.setText(R.string.not_signed_in);
        }
    }

    /**
     * Shows the given events; the grid's empty view appears when there are none.
     *
     * @param events
     */
    public void showEvents(List<Event> events) {
        if (!isAdded()) {
            // Not attached to an activity.
            return;
        }
        // The adapter holds this list itself, not a copy.
        gridView.setAdapter(new EventAdapter(events));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing at attach time ensures callbacks and imageLoader are set before any view or
        // connection callback uses them.
        if (!(activity instanceof Callbacks)) {
            throw new ClassCastException("Activity must implement callbacks.");
        }
        callbacks = (Callbacks) activity;
        imageLoader = callbacks.getImageFetcher();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Redrawing existing rows lets getView initialize the +1 buttons, which it does only while
        // the client is connected.
        if (gridView.getAdapter() != null) {
            ((EventAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
        updateProfile();
        callbacks.onAccountChanged(Plus.AccountApi.getAccountName(apiClient));
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only failures with a resolution are handled: the user is told, the error is logged and
        // the resolution screen is started. Other failures are dropped without notice.
        if (result.hasResolution()) {
            Toast.makeText(getActivity(), R.string.connection_to_google_play_failed,
                    Toast.LENGTH_SHORT).show();
            Log.e(TAG, String.format(
                    "Connection to Play Services Failed, error: %d, reason: %s",
                    result.getErrorCode(), result.toString()));

            try {
                result.startResolutionForResult(getActivity(), /*requestCode*/ 0);
            } catch (IntentSender.SendIntentException e) {
                Log.e(TAG, e.toString(), e);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Ignore.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client asks for the Plus API with the profile scope and reports back to this
        // fragment's two callback methods.
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.watchme_list_fragment, container, false);
        gridView = (GridView) rootView.findViewById(R.id.grid_view);
        TextView emptyView = (TextView) rootView.findViewById(android.R.id.empty);
        // The grid shows this view while it has no adapter or its adapter is empty.
        gridView.setEmptyView(emptyView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host activity and its fetcher so the fragment keeps no reference to them
        // once detached.
        callbacks = null;
        imageLoader = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with connect in onResume, so the client is connected only while the fragment is
        // resumed.
        apiClient.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        apiClient.connect();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // At this point the client has not yet connected in onResume, so the signed-out state
        // shows first and onConnected fills in the profile later.
        updateProfile();
    }

    public static interface Callbacks {
        /**
         * Called with the name of the signed-in account once the client has connected.
         *
         * @param accountName The account that is currently signed in.
         */
        void onAccountChanged(String accountName);

        /**
         * The user has chosen an item in the EventsListFragment.
         *
         * @param toOpen The item chosen.
         */
        void onEventSelected(Event toOpen);

        /**
         * Obtain the {@link ImageFetcher} used to load avatars and thumbnails.
         *
         * @return The {@link ImageFetcher} to use.
         */
        ImageFetcher getImageFetcher();
    }

    /**
     * Grid adapter over a fixed event list. Each row shows a title and thumbnail, and a click on
     * its main_target reports the event to the host.
     */
    private class EventAdapter extends BaseAdapter {
        private List<Event> items;

        private EventAdapter(List<Event> events) {
            this.items = events;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getId().hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.watchme_list_item, parent, false);
            }
            Event event = items.get(position);
            TextView text1 = (TextView) convertView.findViewById(android.R.id.text1);
            text1.setText(event.getTitle());
            ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
            imageLoader.loadImage(event.getThumbnailUrl(), thumbnail);

            // The +1 button is set up only while connected, and rows drawn earlier are refreshed
            // by onConnected.
            if (apiClient.isConnected()) {
                PlusOneButton plusOneButton = (PlusOneButton) convertView
                        .findViewById(R.id.plus_button);
                plusOneButton.initialize(event.getUrl(), null);

            }
            // A new listener is set each time the row is bound, so a recycled view reports the
            // event at its current position.
            convertView.findViewById(R.id.main_target).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbacks.onEventSelected(items.get(position));
                }
            });
            return convertView;
        }
    }
}
