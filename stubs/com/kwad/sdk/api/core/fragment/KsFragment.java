package com.kwad.sdk.api.core.fragment;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for KsFragment of the content SDK's public api package (not served): the page fragment
 * the detail presenters run in. An androidx Fragment, so isAdded() and the image loader's lifecycle
 * come from the served androidx fragment library.
 */
public class KsFragment extends Fragment {
}
