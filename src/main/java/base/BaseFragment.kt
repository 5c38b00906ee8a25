package base

import androidx.fragment.app.Fragment

/** The base of the phone app's fragments. */
open class BaseFragment : Fragment()
