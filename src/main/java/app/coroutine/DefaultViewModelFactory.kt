package app.coroutine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

object DefaultViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        // Creates the model through its no-argument constructor; extras are ignored.
        return modelClass.java.getDeclaredConstructor().newInstance()
    }

}
