/*
 * Package-private holder for a single TextView reference of an item view.
 */
package com.ixmevia.patient.adapter;

import android.widget.TextView;

class smallitemLayout {

    TextView mTextView;
}
