/*
 * Base for view-binding fragments: a subclass passes its binding's inflate function, onCreateView
 * builds the binding from it, so binding is usable only once onCreateView has run.
 */
package de.zalnono.umsatzerfassung.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<B : ViewBinding>(
    val bindingFactory: (LayoutInflater, ViewGroup?, Boolean) -> B
) : Fragment() {

    protected lateinit var binding: B

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = this.bindingFactory(layoutInflater, container, /* attachToParent = */ false)
        return binding.root
    }
}
