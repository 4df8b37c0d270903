/*
 * Points the given template at "pages/", then the page name, then the template's default
 * extension, and returns it.
 */
package example.controller;

import quadavia.core.template.Template;

/**
 * Static pages: /about.htm shows pages/about.htm.
 */
public class PageController {

	public Template show(Template template, String page) {
		template.setTemplate("pages/" + page + template.getDefaultTemplateExtention());
		return template;
	}

}
