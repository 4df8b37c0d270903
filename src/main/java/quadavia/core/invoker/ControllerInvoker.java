/*
 * Binds HTTP request data to the parameters of a controller method by reflection, invokes the
 * method and shapes its result. invoke() caches the controller class's declared methods by name
 * and applies the method annotations: response type, template, request-method and login
 * restrictions, exception class and custom handlers. It then fills each parameter from the
 * URIDispatcher or the Environ by exact type and applies the parameter annotations. Failed Valid
 * entries can end the call early with JSON or JSONP errors or with the template engine. Otherwise
 * the custom handlers decide whether the method runs, and the result passes through
 * ControllerResultDispatcher and then through each handler.
 */
package quadavia.core.invoker;

import com.google.gson.Gson;

import flexjson.JSONSerializer;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import quadavia.activerecord.criteria.Pattern;
import quadavia.activerecord.fieldtypes.DateTime;
import quadavia.activerecord.fieldtypes.Time;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.iterator.Array;
import quadavia.core.admin.auth.Auth;
import quadavia.core.annotation.processing.AnnotationHandler;
import quadavia.core.annotation.processing.AnnotationProperties;
import quadavia.core.annotations.AllowClassAssociation;
import quadavia.core.annotations.AllowInvokeOnFailedValidation;
import quadavia.core.annotations.Base64;
import quadavia.core.annotations.CatchMe;
import quadavia.core.annotations.ContentType;
import quadavia.core.annotations.Default;
import quadavia.core.annotations.Essential;
import quadavia.core.annotations.Find;
import quadavia.core.annotations.FindById;
import quadavia.core.annotations.Get;
import quadavia.core.annotations.JsonAssoc;
import quadavia.core.annotations.Jsonify;
import quadavia.core.annotations.Post;
import quadavia.core.annotations.Protect;
import quadavia.core.annotations.Search;
import quadavia.core.annotations.Serialize;
import quadavia.core.annotations.TextPlain;
import quadavia.core.annotations.Tpl;
import quadavia.core.annotations.Valid;
import quadavia.core.annotations.ValidateWhenPost;
import quadavia.core.config.Configuration;
import quadavia.core.dispatcher.URIDispatcher;
import quadavia.core.filter.AnnotationFilter;
import quadavia.core.helper.ClassParameterVars;
import quadavia.core.invoker.options.Options;
import quadavia.core.invoker.options.ValidationSet;
import quadavia.core.server.Cookie;
import quadavia.core.server.Environ;
import quadavia.core.server.Request;
import quadavia.core.server.Response;
import quadavia.core.session.Session;
import quadavia.core.template.Template;
import quadavia.core.ui.valid.RequestTarget;
import quadavia.core.ui.valid.ValidateCollector;
import quadavia.core.ui.valid.ValidationException;

/**
 * <p>
 * Controller invoke class. All supported annotations processed inside the
 * class.
 * 
 * 
 */
public class ControllerInvoker {

    /**
     * {@link Environ} Instance.
     */
    protected Environ environ;

    /**
     * {@link Class} Instance of the running controller.
     */
    protected Class<?> controller_class;

    /**
     * {@link String} Method name for invoking.
     */
    protected String controller_method;

    /**
     * {@link HashMap} Class and its methods.
     */
    protected HashMap<Class<?>, HashMap<String, Method>> data = new HashMap<Class<?>, HashMap<String, Method>>();

    /**
     * {@link Object} Controller instance.
     */
    protected Object controller;

    /**
     * <p>
     * Invoker constructor.
     * 
     * @param _environ
     *            Environ instance.
     * @param _controller
     *            Controller object.
     * @param _controller_class
     *            Controller class.
     * @param _controller_method
     *            Method.
     */
    public ControllerInvoker(Environ _environ, Object _controller,
            Class<?> _controller_class, String _controller_method) {
        this.environ = _environ;
        this.controller_class = _controller_class;
        this.controller_method = _controller_method;
        this.controller = _controller;
    }

    /**
     * Exception class set when annotation {@link CatchMe} applied.
     * 
     * @see CatchMe
     */
    protected Class<?> exception_class = null;

    /**
     * {@link Exception} Instance caught while invoking the controller method.
     * 
     * @see CatchMe
     */
    protected Exception exception = null;

    /**
     * Get catched exception class. It fired when annotation {@link CatchMe}
     * applied with specifying the exception name.
     * 
     * @return Exception Class.
     * 
     * @see CatchMe
     */
    public Class<?> getExceptionClass() {
        return this.exception_class;
    }

    /**
     * Set Exception class. It fired when annotation {@link CatchMe} applied
     * with specifying.
     * 
     * @param e
     *            Exception class.
     * @see CatchMe
     */
    public void setExceptionClass(Class<?> e) {
        this.exception_class = e;
    }

    /**
     * Get exception object if any.
     * 
     * @return {@link Exception} Exception object.
     */
    public Exception getException() {
        return this.exception;
    }

    /**
     * <p>
     * Invoke the method given. Preparing variable for passing through. All
     * method and parameter annotations are processed herein.
     * </p>
     * 
     * @return Object of the controller method.
     * @throws NoSuchMethodException
     *             When method not found for invoking.
     * @throws IOException
     *             When there are errors in file handling.
     */
    public Object invoke() throws NoSuchMethodException, IOException {

        // The cache lives in this instance, so it is filled on the first invoke for a class. It is
        // keyed by method name only, so overloaded methods share one entry, and whichever comes
        // last in getDeclaredMethods order is the one invoked.
        if (!data.containsKey(controller_class)) {

            data.put(controller_class, new HashMap<String, Method>());

            Method[] methods = controller_class.getDeclaredMethods();

            // Loop and map all methods with their name
            for (Method m : methods) {
                data.get(controller_class).put(m.getName(), m);
            }
        }

        HashMap<String, Method> class_methods = data.get(controller_class);

        // If a method not found, raise exception
        if (!class_methods.containsKey(controller_method)) {
            // The same exception type, with no message, also reports a Post/Get mismatch and
            // missing Essential values, so callers see all of these cases the same way.
            throw new NoSuchMethodException();
        }

        // Stays null when a custom handler vetoes the invocation or when the invoked method throws
        // something other than a ValidationException cause.
        Object result = null;

        Method method = class_methods.get(controller_method);

        // Get the binary folder
        String binary_path = environ.getConfiguration().getString(
                "binary-path");

        // Requesting for the parameter variable names
        Vector<String> varnames = ClassParameterVars.get(binary_path,
                controller_class, controller_method);

        // Every request-bound value (typed lookups, the callback name, JSON association keys,
        // record ids) is read by name through this dispatcher.
        URIDispatcher dispatcher = environ.getRequest().getUserData()
                .getDispatcher();

        Vector<Object> methods_args = new Vector<Object>();

        // Walks getParameterTypes in declaration order and indexes both varnames and
        // getParameterAnnotations. varnames must list the parameter names in that same order and
        // hold at least one entry per parameter, or get() throws.
        Integer arg_index = 0;

        // Check whether variables are essental
        Boolean is_essental_vars = method.getAnnotation(Essential.class) != null;

        Boolean allow_class_association = false;

        // Instantiate the options.
        Options invoke_options = new Options();

        // Validate only when the request is a POST.
        Boolean validate_when_post = false;

        // Invoke the method even if validation failed.
        Boolean allow_invoke_on_failed_validation = false;

        // Request method restrictions
        Boolean only_post_request = false;
        Boolean only_get_request = false;

        // load custom annotation module
        final AnnotationProperties custom_anno = AnnotationFilter
                .getAnnotations(environ.getActiveRecordPackage());

        // method instance based annotation handlers
        ArrayList<AnnotationHandler<?>> anno_handlers = new ArrayList<AnnotationHandler<?>>();

        /**
         * <pre>
         *  HTTP Request Annotations
         *      @Get, @Post
         * 
         *  Request Filter Annotations
         *      @Protect
         *      @CatchMe
         *      { exception_name }
         *      
         *  Template Assign Annotations
         *      @Tpl
         *      
         *  Output Annotations
         *      @ContentType
         *      { type }
         *      @Jsonify
         *      @AllowClassAssociation
         *      @TextPlain
         *      
         *  Result Processor Annotations
         *      @ValidateWhenPost
         *      @AllowInvokeOnFailedValidation
         * </pre>
         */
        
        // Loop method annotations
        for (Annotation anno : method.getAnnotations()) {

            // Annotations are handled in getAnnotations order, and their side effects (content
            // type, template) take effect at once. If Protect later returns early, the effects of
            // earlier annotations remain on the response.
            if (anno instanceof Jsonify) {
                invoke_options.allowJsonify();

            } else if (anno instanceof ContentType) {

                ContentType cp = (ContentType) anno;
                environ.getResponse().setContentType(cp.value());

            } else if (anno instanceof Post) {

                only_post_request = true;

            } else if (anno instanceof Tpl) {

                // An empty Tpl value leaves the template engine's current template unchanged.
                if (!((Tpl) anno).value().equals("")) {
                    environ.getTemplateEngine()
                            .setTemplate(((Tpl) anno).value());
                }
            } else if (anno instanceof Get) {

                only_get_request = true;
            } else if (anno instanceof ValidateWhenPost) {

                validate_when_post = true;

            } else if (anno instanceof TextPlain) {

                // TextPlain and ContentType both set the response content type, so the one that
                // comes later in annotation order wins.
                environ.getResponse().setContentType("text/plain; charset=utf-8");

            } else if (anno instanceof AllowInvokeOnFailedValidation) {

                allow_invoke_on_failed_validation = true;

            } else if (anno instanceof CatchMe) {

                CatchMe excp = (CatchMe) anno;
                // Only the class is recorded here; callers read it through getExceptionClass.
                setExceptionClass(excp.into());

            } else if (anno instanceof Protect) {

                // When no auth module is configured, Protect lets the request through unchecked.
                Auth auth = environ.getAuthModule();

                if (auth != null) {
                    if (!auth.check()) {
                        // Example: for a real path of /admin/list the Location header is
                        // /restricted_zone?back=/admin/list, with the path appended as is.
                        // Returning null skips parameter binding, all handlers and the invocation.
                        environ.getResponse().setCode(302);
                        environ.getResponse().addHeader(
                                "Location",
                                "/restricted_zone?back="
                                        + environ.getRequest().getUserData()
                                                .getRealPath());

                        return null;

                    }
                }
            } else if (anno instanceof AllowClassAssociation) {
                allow_class_association = true;
            }

            // Get the custom annotation handler object
            if (custom_anno != null
                    && custom_anno.annotationHandlerExists(anno.annotationType()
                            .getSimpleName())) {

                final String anno_package = custom_anno
                        .getAnnotationProcessingPackage();

                try {

                    // The handler class name is the processing package plus the annotation's
                    // simple name, so an annotation Audit with package p loads p.Audit.
                    // newInstance needs an accessible no-argument constructor.
                    final Class<?> anno_handler_class = Class.forName(anno_package
                            + "." + anno.annotationType().getSimpleName());

                    // Create the AnnotationHandler instance for the custom
                    // handler class
                    final Object anno_handler = anno_handler_class
                            .newInstance();

                    // A loaded class that is not an AnnotationHandler is dropped without notice.
                    // Any reflection failure is printed and skipped, so the request continues
                    // without that handler.
                    if (anno_handler instanceof AnnotationHandler == true) {

                        AnnotationHandler<?> handler = (AnnotationHandler<?>) anno_handler;

                        // bind necessary objects to the instance
                        handler.setEnviron(environ);
                        handler.setAnnoInstance(anno);
                        handler.setAnno(anno.getClass());

                        // Handlers keep annotation order, and that same order is used for
                        // beforeVariableAssignment, beforeInvoke and result.
                        anno_handlers.add(handler);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Checked only after the whole annotation loop, so a Protect redirect takes precedence. A
        // method carrying both Post and Get would need a request that is both, so no request
        // reaches it.
        if (only_post_request && environ.getRequest().isPost() == false) {
            throw new NoSuchMethodException();
        }

        if (only_get_request && environ.getRequest().isGet() == false) {
            throw new NoSuchMethodException();
        }

        for (AnnotationHandler<?> handler : anno_handlers) {
            // Runs before any request value is bound to a parameter.
            handler.beforeVariableAssignment();
        }

        // Variable collection which holds the temporary value, with its name
        MethodVariableCollection collection = new MethodVariableCollection();

        // Validation container
        HashMap<String, ValidationSet> validation_set = new HashMap<String, ValidationSet>();

        // Types are matched with equals, so a subclass of a listed type, for example a subclass of
        // HashMap, is not bound here and falls to the last branch.
        for (Class<?> param_type : method.getParameterTypes()) {

            Object value = null;

            if (param_type.equals(Integer.class)) {
                value = dispatcher.getInteger(varnames.get(arg_index));

            } else if (param_type.equals(String.class)) {
                value = dispatcher.getString(varnames.get(arg_index));

            } else if (param_type.equals(Date.class)) {
                value = dispatcher.getDate(varnames.get(arg_index));

            } else if (param_type.equals(Float.class)) {
                value = dispatcher.getFloat(varnames.get(arg_index));

            } else if (param_type.equals(Vector.class)) {
                value = dispatcher
                        .getDelimitedList(varnames.get(arg_index));

            } else if (param_type.equals(HashMap.class)) {
                value = dispatcher.getMap(varnames.get(arg_index));

            } else if (param_type.equals(Boolean.class)) {
                value = dispatcher.getBoolean(varnames.get(arg_index));

            } else if (param_type.equals(Template.class)) {
                value = environ.getTemplateEngine();

            } else if (param_type.equals(Request.class)) {
                value = environ.getRequest();

            } else if (param_type.equals(Response.class)) {
                value = environ.getResponse();

            } else if (param_type.equals(Configuration.class)) {
                value = environ.getConfiguration();

            } else if (param_type.equals(Cookie.class)) {

                // A missing cookie becomes a new Cookie named after the parameter, so a Cookie
                // parameter is never null and never trips the Essential checks.
                Cookie cookie = environ.getRequest().getCookie(
                        varnames.get(arg_index));

                if (cookie == null) {
                    cookie = new Cookie();
                    cookie.setName(varnames.get(arg_index));
                }

                value = cookie;

            } else if (param_type.equals(Session.class)) {

                value = environ.getUserSession();

            } else if (param_type.equals(Time.class)) {

                // Parse failures for Time, Date and DateTime are swallowed and leave the value
                // null. Default cannot fill these types, but the Essential checks reject them.
                try {
                    value = new Time(dispatcher.getString(varnames
                            .get(arg_index)));

                } catch (Exception ex) {
                }

            } else if (param_type.equals(quadavia.activerecord.fieldtypes.Date.class)) {

                try {
                    value = new quadavia.activerecord.fieldtypes.Date(
                            dispatcher.getString(varnames.get(arg_index)));
                } catch (Exception ex) {
                }

            } else if (param_type.equals(DateTime.class)) {
                try {
                    value = new DateTime(dispatcher.getString(varnames
                            .get(arg_index)));

                } catch (Exception ex) {
                }

            } else if (param_type.equals(Environ.class)) {

                value = environ;

            } else if (param_type.equals(URIDispatcher.class)) {

                value = environ.getRequest().getUserData().getDispatcher();

            } else {

                // Only direct subclasses of RequestTarget are built. They need a public
                // constructor taking Object, which receives the raw string value, possibly null.
                // Any failure is printed and leaves the value null, and other unlisted types also
                // stay null unless a later annotation sets them.
                if (param_type.getSuperclass() != null) {

                    if (param_type.getSuperclass().equals(RequestTarget.class)) {

                        try {

                            Constructor<?> constructor = param_type
                                    .getConstructor(Object.class);
                            Object[] constructorArgs = { dispatcher
                                    .getString(varnames.get(arg_index)) };

                            value = constructor
                                    .newInstance(constructorArgs);

                            ((RequestTarget) value).setFieldName(varnames
                                    .get(arg_index));
                            ((RequestTarget) value).setEnviron(environ);
                            ((RequestTarget) value).setClass(param_type);
                            ((RequestTarget) value).setAnnotations(method
                                    .getParameterAnnotations()[arg_index]);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }

            /**
             * <pre>
             *  Param Annotations
             *      @Serialize
             *      @Find
             *      @Search
             *      @Default
             *      @FindById
             *      @JsonAssoc
             *      @Essential
             *      @Base64
             *      @Valid
             * </pre>
             */
            Boolean need_to_check_essetal = false;

            // These flags are reset for every parameter and are filled by the annotation loop
            // below.
            Boolean serialize_arg = false;
            Boolean do_inner_validation = false;
            Boolean active_record_key_find = false;
            Boolean active_record_by_id = false;
            String ar_column_name = null;
            String default_value = null;
            Valid validation = null;
            Boolean search = false;

            // Serialize, Find, Search, Default and FindById are independent checks, while
            // JsonAssoc, Essential, Base64 and Valid form one chain. Order matters: Valid keeps
            // its settings only when no Serialize or Search came before it, and Base64 decodes
            // whatever value exists at that point.
            for (Annotation param_annotation : method
                    .getParameterAnnotations()[arg_index]) {

                if (param_annotation instanceof Serialize) {
                    serialize_arg = true;
                }

                if (param_annotation instanceof Find) {
                    active_record_key_find = true;
                    ar_column_name = ((Find) param_annotation).col();
                }

                // Search and Validation Joint Supported
                if (param_annotation instanceof Search) {
                    search = true;
                    do_inner_validation = false;
                    // Search implies serialization and switches inner validation off. The check at
                    // 667 forces it off again, so a Valid placed after Search cannot turn it back
                    // on.
                    serialize_arg = true;
                }

                if (param_annotation instanceof Default) {
                    default_value = ((Default) param_annotation).value();
                }

                if (param_annotation instanceof FindById) {
                    active_record_key_find = true;
                    active_record_by_id = true;
                    // Find and FindById both set the column name, so the later one in annotation
                    // order wins.
                    ar_column_name = ((FindById) param_annotation).col();
                }

                if (param_annotation instanceof JsonAssoc) {

                    // Replaces the value bound from the dispatcher. The JSON is looked up under
                    // the parameter name first, then under the key, then as base64 data under
                    // base64key.
                    JsonAssoc json_assoc = (JsonAssoc) param_annotation;

                    // Get the idea of assigning json data
                    value = getJsonAssociation(varnames.get(arg_index),
                            json_assoc.key(), json_assoc.base64key(),
                            param_type);

                } else if (param_annotation instanceof Essential) {
                    need_to_check_essetal = true;

                } else if (param_annotation instanceof Base64) {

                    try {
                        // A null or undecodable value makes the decoder or toString throw. The
                        // exception is swallowed and the value stays unchanged; decoded bytes use
                        // the platform default charset.
                        byte[] decodedBytes = java.util.Base64.getMimeDecoder()
                                .decode(value.toString());

                        value = new String(decodedBytes);

                    } catch (Exception e) {
                    }

                } else if (param_annotation instanceof Valid) {

                    do_inner_validation = true;

                    // After Serialize, validation is left to the serializer through
                    // do_inner_validation, and no parameter-level ValidationSet is built.
                    if (!serialize_arg) {
                        validation = (Valid) param_annotation;
                    }
                }
            }

            // Default applies only to a null String, Integer or Boolean. Example: @Default("12x")
            // on an Integer fails to parse and gives 0, and @Default("yes") on a Boolean gives
            // false because only "true" yields true.
            if (default_value != null) {
                if (param_type.equals(String.class) && value == null) {
                    value = default_value;
                }

                if (param_type.equals(Integer.class) && value == null) {
                    try {
                        value = Integer.parseInt(default_value);
                    } catch (NumberFormatException e) {
                        value = 0;
                    }

                }

                if (param_type.equals(Boolean.class) && value == null) {

                    if (default_value.equals("true")) {
                        value = true;
                    } else if (default_value.equals("false")) {
                        value = false;
                    } else {
                        value = false;
                    }

                }
            }

            // Only direct subclasses of ActiveRecord are looked up. FindById reads the request key
            // "id" whatever the parameter is named, while Find reads the parameter's own name.
            // Example: FindById with col "id" and ?id=7 calls find("id", 7).first(). A null key or
            // any exception leaves the value as it was.
            if (active_record_key_find
                    && param_type.getSuperclass() != null) {

                if (param_type.getSuperclass().equals(ActiveRecord.class)) {

                    try {

                        // Get Integer record id
                        Integer find_key = null;
                        if (active_record_by_id) {
                            find_key = dispatcher.getInteger("id");
                        } else {
                            find_key = dispatcher.getInteger(varnames
                                    .get(arg_index));
                        }

                        if (find_key != null) {
                            // Set the object value with object
                            ActiveRecord<?> ar_rec = ((ActiveRecord) param_type
                                    .newInstance());
                            value = ar_rec.find(ar_column_name,
                                    find_key).first();
                        }

                    } catch (Exception e) {
                    }
                }
            }

            // The method-level Essential rejects the call if any parameter is null, injected ones
            // included. It runs before Serialize and Search replace the value.
            if (is_essental_vars && value == null) {
                throw new NoSuchMethodException();

            }

            if (serialize_arg) {

                if (search == true) {
                    do_inner_validation = false;
                }

                // The serializer receives the shared validation_set, so it can add entries of its
                // own that take part in the validation below.
                URIDispatcherClassSerializer serialize = new URIDispatcherClassSerializer(
                        varnames.get(arg_index), validation_set, dispatcher,
                        param_type, do_inner_validation);
                value = serialize.getObject();
            }

            if (search == true) {

                try {

                    // The serialized object serves as the search criteria with
                    // Pattern.EXCEPT_EMPTY_CRITERIA, and the first match becomes the value. Any
                    // failure is printed and sets the value to null.
                    ActiveRecord<?> arsearch = ((ActiveRecord) param_type
                            .newInstance());

                    value = arsearch.find(
                            (ActiveRecord) value,
                            Pattern.EXCEPT_EMPTY_CRITERIA).first();

                } catch (Exception e) {
                    value = null;
                    e.printStackTrace();
                }
            }

            // Unlike the method-level check, the parameter-level Essential sees the final value,
            // after defaults, lookups, serialization and search.
            if (need_to_check_essetal && value == null) {
                throw new NoSuchMethodException();
            }

            methods_args.add(value);
            // The collection is exposed to the template as "form", so a rendered page can show
            // each parameter's final value by name.
            collection.setValue(varnames.get(arg_index), value);

            // ValidationSets are keyed by parameter name, so a later entry with the same name
            // replaces an earlier one.
            if (validation != null) {

                ValidationSet vset = new ValidationSet();
                vset.setValue(value);
                vset.setFieldClass(param_type);
                vset.setName(varnames.get(arg_index));
                vset.setMessage(validation.msg());
                vset.setCode(validation.code());

                validation_set.put(vset.getName(), vset);

            }

            arg_index++;
        }

        // Published before validation, so the template returned on a failed validation still sees
        // the submitted values.
        environ.getTemplateEngine().put("form", collection);

        HashMap<String, Object> error_messages = null;
        Boolean have_at_last_on_error = false;
        Boolean do_validate = true;

        // Nothing is validated unless some entry was collected from Valid parameters or from the
        // serializer.
        if (validation_set.size() > 0) {

            if (validate_when_post == true && !environ.getRequest().isPost()) {
                do_validate = false;
            }

            if (do_validate == true) {

                error_messages = new HashMap<String, Object>();

                // Prepare some internal error message with code
                error_messages.put("code", -999);
                // Error payload shape: the outer code is always -999, and message maps each
                // failing field name to its own code and error text.
                error_messages.put("message", new HashMap<String, Object>());

                // loop through the validation set for filling error messages.
                for (ValidationSet vset : validation_set.values()) {

                    // Example: a field email failing with msg "bad" and code 3 gives
                    // {"code":-999,"message":{"email":{"code":3,"error":"bad"}}}.
                    if (!vset.isOkay()) {

                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> message_map = (HashMap<String, Object>) error_messages
                                .get("message");

                        // for javascript invocking, the data set returned with
                        // a
                        // JSON serialized.
                        HashMap<String, Object> error_entry = new HashMap<String, Object>();
                        error_entry.put("code", vset.getCode());
                        error_entry.put("error", vset.getMessage());

                        message_map.put(vset.getName(), error_entry);
                        have_at_last_on_error = true;
                    }
                }
            }
        }

        if ((have_at_last_on_error)) {

            // Marks the request as failed validation even when AllowInvokeOnFailedValidation later
            // lets the method run.
            environ.getRequest().successValidation(false);

            // if the request is returned for client side scripting, the
            // processing will be passed on to client.
            if (environ.getRequest().isAjax()
                    || invoke_options.jsonifyResult()) {

                // Set before the AllowInvokeOnFailedValidation check, so a method invoked after
                // failed validation still answers with this JavaScript content type unless
                // something later changes it.
                environ.getResponse().setContentType(
                        "application/x-javascript; charset=utf-8");

                // The empty branch means execution falls through to the normal invocation below.
                if (allow_invoke_on_failed_validation) {
                } else {
                    String callback = environ.getRequest().getUserData()
                            .getDispatcher().getString("callback");

                    // Only plain JavaScript identifiers are accepted as JSONP callback
                    if (callback != null && !callback.matches("[\\w$.]+")) {
                        // Example: "app.cb_1" passes the pattern, but "alert(1)" does not, so the
                        // errors are sent as plain JSON without a wrapper.
                        callback = null;
                    }

                    if (callback == null) {
                        return new JSONSerializer().deepSerialize(error_messages);
                    } else {
                        // JSONP form: with callback cb the body is cb({"code":-999,...}).
                        return callback + "("
                                + new JSONSerializer().deepSerialize(error_messages)
                                + ")";
                    }
                }

            } else {

                environ.getTemplateEngine().put("validator",
                        new ValidateCollector(validation_set));

                if (allow_invoke_on_failed_validation) {
                } else {
                    // For non-script requests the template engine itself is the result, so the
                    // invocation, the result dispatcher and the custom handlers' result calls are
                    // all skipped.
                    return environ.getTemplateEngine();
                }
            }
        }

        try {

            Boolean allow_invoke = true;
            Boolean continue_invoke = true;

            // Ask every annotation handler whether invocation may proceed
            for (AnnotationHandler<?> handler : anno_handlers) {

                // Every handler's beforeInvoke is called even after one returns false, and any
                // false skips the invocation. The result handlers below still run, starting from a
                // null result.
                allow_invoke = handler.beforeInvoke();

                if (allow_invoke == false) {
                    continue_invoke = false;
                }
            }

            if (continue_invoke) {

                // Method.invoke wraps any exception thrown by the controller in an
                // InvocationTargetException, which is why the catch block inspects getCause.
                result = method.invoke(controller, methods_args.toArray());

                if (environ.getSettings().isJTransportMode()) {

                    // Jsonify the result when the call made for jTransport
                    // call.
                    invoke_options.allowJsonify();

                    // If the result belongs Instance of ActiveRecord
                    if (result instanceof ActiveRecord) {
                        // In JTransport mode ActiveRecord and Array results are converted with
                        // serialize() before wrapping.
                        result = ((ActiveRecord) result).serialize();

                        // If the result belongs Instance of Array
                    } else if (result instanceof Array) {
                        result = ((Array) result).serialize();
                    }

                    // Encapsulate the result with JTransport compatible stuffs
                    HashMap<String, Object> jtransport_result = new HashMap<String, Object>();
                    jtransport_result.put("code", 1);
                    jtransport_result.put("message", result);

                    // Example: a controller returning "ok" becomes {"code":1,"message":"ok"}.
                    // Jsonify is forced on, so the dispatcher then turns the map into JSON or
                    // JSONP.
                    result = jtransport_result;
                }

                ControllerResultDispatcher controller_result_dispatcher = new ControllerResultDispatcher(
                        environ, result, invoke_options);

                // With jsonify enabled the dispatcher sets a JavaScript content type and returns a
                // JSON string, wrapped in a valid callback when one is given. Otherwise it returns
                // the result unchanged.
                result = controller_result_dispatcher.dispatch();
            }

            for (AnnotationHandler<?> handler : anno_handlers) {
                // Handlers are chained: each one receives the previous handler's output, and the
                // last one's return value becomes the result.
                result = handler.result(result);
            }

        } catch (Exception e) {

            // Only a cause whose class is exactly ValidationException is turned into an error
            // response. Subclasses and any other exception are stored in the exception field
            // instead.
            if (e.getCause() != null
                    && e.getCause().getClass()
                            .equals(ValidationException.class)) {

                ValidationException ve = (ValidationException) e.getCause();

                ValidationSet vset = new ValidationSet();
                vset.setValue(null);

                vset.setName(ve.getName());
                vset.setMessage(ve.getMessage());
                vset.setCode(ve.getCode());

                // Added with a null value under the exception's field name, replacing any
                // parameter-level entry with that name.
                validation_set.put(ve.getName(), vset);

                environ.getTemplateEngine().put("validator",
                        new ValidateCollector(validation_set));

                error_messages = new HashMap<String, Object>();

                // Prepare some internal error message with code
                error_messages.put("code", -999);
                error_messages.put("message", new HashMap<String, Object>());

                @SuppressWarnings("unchecked")
                HashMap<String, Object> message_map = (HashMap<String, Object>) error_messages
                        .get("message");

                // for javascript
                // invocking, the data set
                // returned
                // with a
                // JSON serialized.
                HashMap<String, Object> error_entry = new HashMap<String, Object>();
                error_entry.put("code", ve.getCode());
                error_entry.put("error", ve.getMessage());

                message_map.put(ve.getName(), error_entry);

                // If not ajax
                if (!environ.getRequest().isAjax()
                        && !invoke_options.jsonifyResult()) {
                    environ.getTemplateEngine().put("validator",
                            new ValidateCollector(validation_set));
                    // The non-script path returns the template engine with the validator, as the
                    // pre-invocation path does.
                    return environ.getTemplateEngine();

                } else {

                    environ.getResponse().setContentType(
                            "application/x-javascript; charset=utf-8");

                    // Here the errors are returned as bare JSON, without the callback wrapping
                    // used before the invocation.
                    return new JSONSerializer().deepSerialize(error_messages);
                }

            }
            // Kept for getException rather than rethrown. The method then returns whatever result
            // held before the throw: null if the controller itself threw, or an earlier value if
            // the dispatcher or a handler threw.
            this.exception = e;
        }

        return result;
    }

    /**
     * <p>
     * Reads JSON data from the request and deserializes it into the given
     * class. The data is looked up under <b>default_name</b>, then under
     * <b>uri_key</b>; if neither is present, base64 encoded JSON is read
     * under <b>base64key</b>.
     * 
     * @param default_name
     *            Default request key
     * @param uri_key
     *            Alternative request key
     * @param base64key
     *            Request key of base64 encoded JSON data
     * @param _value
     *            Target class
     * @return Deserialized object, or null.
     */
    public Object getJsonAssociation(String default_name, String uri_key,
            String base64key, Object _value) {

        // Lookup order: first the parameter name, then uri_key. Only when both are absent is
        // base64key consulted.
        String json = environ.getRequest().getUserData().getDispatcher()
                .getString(default_name);

        if (json == null) {
            json = environ.getRequest().getUserData().getDispatcher()
                    .getString(uri_key);
        }

        if (json != null) {

            // plain JSON data
            return new Gson().fromJson(json, (Class<?>) _value);

        } else {

            // If no plain data, check base64 encoded data
            String base64data = environ.getRequest().getUserData()
                    .getDispatcher().getString(base64key);

            if (base64data != null) {

                try {
                    // if data is base64 encoded
                    // Decoding or parse failures yield null. Decoded bytes use the platform
                    // default charset.
                    byte[] decodedBytes = java.util.Base64.getMimeDecoder().decode(base64data);

                    // Example: base64 data that decodes to {"n":1} is parsed into the target class
                    // like plain JSON.
                    return new Gson().fromJson(new String(decodedBytes),
                            (Class<?>) _value);

                } catch (Exception e) {
                    // Both malformed base64 and JSON that fails to parse after decoding end here
                    // and give null.
                    return null;
                }

            }
        }

        // Reached when none of the three keys has data.
        return null;
    }
}
