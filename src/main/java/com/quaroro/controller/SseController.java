/*
 * Keeps long-lived event-stream connections open and pushes text messages to all of them. A GET on
 * the /sendMessage servlet puts the request into async mode and stores its AsyncContext in the
 * shared static list. The listener removes that context again when the request completes. The
 * static send method walks the same list and writes the message to each stored response.
 */
package com.quaroro.controller;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.AsyncContext;
import javax.servlet.AsyncEvent;
import javax.servlet.AsyncListener;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import springfox.documentation.annotations.ApiIgnore;

@ApiIgnore
@WebServlet(urlPatterns = "/sendMessage", asyncSupported = true)
@Controller
public class SseController extends HttpServlet{

	private static final long serialVersionUID = 1L;

	private static final int DEFAULT_TIME_OUT = 600000; // 10分钟

	/**
	 * Static and copy-on-write, so servlet threads can add contexts, completion callbacks can
	 * remove them, and send can read them, all without extra locking.
	 */
	public static List<AsyncContext> actxList = new CopyOnWriteArrayList<>();

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// 1. 设置响应头
		resp.setContentType("text/event-stream");
		resp.setCharacterEncoding("UTF-8");
		// Sets the Tomcat request attribute that marks async processing as supported before
		// startAsync is called.
		req.setAttribute("org.apache.catalina.ASYNC_SUPPORTED", true);
		// 获取异步上下文
		final AsyncContext actx = req.startAsync(req, resp);
		actx.setTimeout(DEFAULT_TIME_OUT);
		actx.addListener(new AsyncListener() {
			@Override
			public void onTimeout(AsyncEvent event) throws IOException {
				System.out.println("[echo]event time lost");
			}

			@Override
			public void onStartAsync(AsyncEvent event) throws IOException {
				System.out.println("[echo]event start:" + event.getSuppliedRequest().getRemoteAddr());

			}

			@Override
			public void onError(AsyncEvent event) throws IOException {
				System.out.println("[echo]event has error");
			}

			@Override
			public void onComplete(AsyncEvent event) throws IOException {
				System.out.println("[echo]event complete:" + event.getSuppliedRequest().getRemoteAddr());
				// Completion is the only callback that removes the context from the list. Timeout
				// and error only log here.
				actxList.remove(actx);
			}
		});
		actxList.add(actx);
	}
	@GetMapping(value = "send")
	@ResponseBody
	public static String send(String msg){
		System.out.println(actxList.size());
		if(actxList.size()>0) {
			for (int i = 0; i < actxList.size(); i++) {
				AsyncContext actx = actxList.get(i);
				try {
					// 检测流是否还可用
					if(actx.getTimeout() > 0){
						PrintWriter out = actx.getResponse().getWriter();
						out.println(msg);
						out.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return "发送消息";
	}
}
