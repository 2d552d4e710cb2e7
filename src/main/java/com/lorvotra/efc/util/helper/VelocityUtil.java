/*
 * Renders the e-mail templates of EnviarEmail with Apache Velocity; errors go up to the caller.
 */
package com.lorvotra.efc.util.helper;

import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class VelocityUtil {
	
	static final VelocityEngine engine = new VelocityEngine();
	
	static {
		engine.init();
	}
	
	public static String evaluate(String template, Map<String, Object> variables) throws Exception{
		VelocityContext context = new VelocityContext(variables);
		StringWriter writer = new StringWriter();
		engine.evaluate(context, writer, "EnviarEmail", template);
		return writer.toString();
	}
}
