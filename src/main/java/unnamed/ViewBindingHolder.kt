/*
 * Declares a class whose type parameter T must be a ViewBinding subtype.
 */
package unnamed

import androidx.viewbinding.ViewBinding

class ViewBindingHolder<T : ViewBinding>
