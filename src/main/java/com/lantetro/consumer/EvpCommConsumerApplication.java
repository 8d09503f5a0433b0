/*
 * Starts a Spring Boot command-line application that reads its options, picks a Kafka topic,
 * server list and consumer group, and starts a KafkaConsumerService with them. Spring calls run
 * once after startup; it overwrites the static defaults from the options and creates the service
 * only if the topic passes validation. When the context closes, onApplicationEvent shuts that
 * service down, if one was created, and logs the termination time.
 */
package com.lantetro.consumer;

import com.lantetro.consumer.service.KafkaConsumerService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextClosedEvent;

/**
 * Excluding DataSourceAutoConfiguration lets Spring Boot start without a configured JDBC data
 * source.
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
public class EvpCommConsumerApplication implements ApplicationRunner, ApplicationListener<ContextClosedEvent> {
	private static final Logger log = LoggerFactory.getLogger(EvpCommConsumerApplication.class);

	/**
	 * These defaults are used when no option overrides them; run reassigns them before the
	 * consumer is built.
	 */
	private static String bootstrapServers = "172.24.0.30:9092,172.24.0.31:9093,172.24.0.32:9094";
	private static String topicName = "utic-evps";
	private static String consumerGroup = "evps-consumer";
	/**
	 * Stays null when help is shown or the topic is rejected, which is why the close handler
	 * checks it.
	 */
	private KafkaConsumerService kafkaConsumerService = null;

	public static void main(String[] args) {
		SpringApplication application = new SpringApplicationBuilder().sources(EvpCommConsumerApplication.class).build();
		application.setBannerMode(Banner.Mode.OFF);
		application.run(args);
	}

	@Override
	public void run(ApplicationArguments args) throws Exception {
		Set<String> optionNames = args.getOptionNames();
		// Help returns before any option is read, so other options given with it have no effect.
		if (args.containsOption("help")) {
			usage();
			return;
		}

		for(String optionName : optionNames) {
			List<String> optionValues = args.getOptionValues(optionName);
			// Each value is assigned in turn, so a repeated option keeps its last value: --group=a
			// --group=b leaves consumerGroup as b.
			for (String optionValue : optionValues) {
				if ("servers".equals(optionName)) {
					bootstrapServers = optionValue;
				} else if ("group".equals(optionName)) {
					consumerGroup = optionValue;
				} else if ("topic".equals(optionName)) {
					// Only test and sim map to real names; any other value becomes xxx, which the
					// check below always rejects.
					if ("test".equals(optionValue)) {
						topicName = "utic-evps-test";
					} else if ("sim".equals(optionValue)) {
						topicName = "utic-evps-sim";
					} else {
						topicName = "xxx";
					}
				}
			}

			// The check runs inside the option loop, after each option, so with no options at all
			// the default topic is used without being checked.
			if ("utic-evps-test".equals(topicName) || "utic-evps".equals(topicName) || "utic-evps-sim".equals(topicName)) {
			} else {
				log.error("tipic name error: {}", topicName);
				usage();
				return;
			}
		}

		// Reached only after every option passed validation.
		kafkaConsumerService = new KafkaConsumerService(topicName, bootstrapServers, consumerGroup);
		kafkaConsumerService.start();

	}

	private void usage() {
		log.info("\r\n\n\n\n\n" +
				"Usage: java -jar evps-consumer --servers=xxx.xxx.xxx.xxx:nnnn --topic=test --group:evps-consumer\n" +
				"   --servers=kafka bootstrap server[optional, default=172.24.0.30:9092,172.24.0.31:9093,172.24.0.32:9094]\n" +
				"   --topic=consumer topic name[optional[sim/test], default=utic-evps, test=utic-evps-test, sim=utic-evps-sim]\n" +
				"   --group=kafka consumer group name[optional, default=evps-consumer]\n\n\n\n"
		);
	}

	@Override
	public void onApplicationEvent(ContextClosedEvent contextClosedEvent) {
		final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			// The null check skips shutdown when no consumer was started.
			if (kafkaConsumerService != null) {
				kafkaConsumerService.shutdown();
			}
		} catch(Exception e) {
			// Only the message is logged, so a failed shutdown still reaches the termination log
			// line.
			log.error("{}", e.getMessage());
		}

		log.error("Application Terminated: {}, {}", sdfDate.format(new Date()), contextClosedEvent);
	}
}
