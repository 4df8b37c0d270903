package quadavia.core.invoker;

import flexjson.JSONSerializer;

import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.iterator.Array;
import quadavia.core.invoker.options.Options;
import quadavia.core.server.Environ;

/**
 * All the object return through controller methods will be passed here. It
 * handle all the option set in {@link Options}.
 * 
 * 
 */
public class ControllerResultDispatcher {

    /**
     * Result object.
     */
    protected Object result;

    /**
     * {@link Options} object.
     * 
     * @see Options
     */
    protected Options options;

    protected Environ environ;

    /**
     * Constructor variable assign.
     * 
     * @param env
     *            {@link Environ}
     * @param result
     *            Object
     * @param options
     *            Will holding the options, those want to applied.
     * 
     * @see Options
     */
    public ControllerResultDispatcher(Environ env, Object result,
            Options options) {
        this.result = result;
        this.options = options;
        this.environ = env;
    }

    /**
     * Start output handling of returned textual content.
     * 
     * @return Processed output as object.
     */
    public Object dispatch() {

        // Without jsonify, the result is returned unchanged whatever its type.
        if (this.options.jsonifyResult()) {
            this.jsonify();
        }

        return this.result;
    }

    /**
     * If {@link Jsonify} is applied over the controller method, then it will
     * process the data output as JSON.
     * 
     * @see Jsonify
     */
    protected void jsonify() {

        this.environ.getResponse().setContentType(
                "application/x-javascript; charset=utf-8");

        String callback = this.environ.getRequest().getUserData()
                .getDispatcher().getString("callback");

        // Only plain JavaScript identifiers are accepted as JSONP callback
        if (callback != null && !callback.matches("[\\w$.]+")) {
            // Only word characters, $ and dots are allowed. callback=app.done gives
            // app.done({...}); other names give plain JSON.
            callback = null;
        }

        // If the result belongs Instance of ActiveRecord
        if (this.result instanceof ActiveRecord) {
            try {
                // If deepSerialize fails, the error is printed and the original object is passed
                // to JSONSerializer instead.
                this.result = ((ActiveRecord) this.result).deepSerialize();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If the result belongs Instance of Array
        } else if (this.result instanceof Array) {

            try {
                this.result = ((Array) this.result).deepSerialize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (callback == null) {
            this.result = new JSONSerializer().deepSerialize(this.result);

        } else {
            // JSONP form: the serialized result becomes the callback's single argument.
            this.result = callback
                    + "("
                    + new JSONSerializer()
                            .deepSerialize(this.result)
                    + ")";

        }

    }
}
