/*
 * Declares an empty public class with no fields or methods of its own.
 */
package quadavia.core.invoker;

public class ControllerBehavior {

}
