package br.com.welvinia.kontroleoff.enums;

/** Define all allowed HTTP Methods of your project. */
public enum RequestMethod {

	 /** The get. */
 	GET,
	
 	/** The post. */
 	POST,
	
 	/** The delete. */
 	DELETE,
	
 	/** The put. */
 	PUT,

	/** The post_multipart. */
 	POST_MULTIPART
}
